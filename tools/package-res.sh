#!/usr/bin/env bash
# Packages src/main/res, the manifest and the map jar's assets with aapt into target/resources.ap_ (what Robolectric loads).
# Every resource is pinned to the id the committed R.java gives it; the build fails when a resource
# is not in R.java or when an id aapt gives differs from R.java's.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
R=src/main/java/com/dradeno/yygk/app/driver/R.java
GEN=com/dradeno/yygk/app/driver/R.java
T=${RES_BUILD:-target/res-build}
ids() { sed -nE 's/.*static final class ([a-z]+).*/C \1/p; s/.*static final int ([A-Za-z0-9_]+) *= *([0-9a-fx]+);.*/I \1 \2/p' "$1" |
  awk '$1=="C"{t=$2} $1=="I"{v=$3; if (v !~ /^0x/) v=sprintf("0x%08x", v); print t, $2, v}' | sort; }
rm -rf "$T"; mkdir -p "$T/first/${GEN%/*}" "$T/gen/${GEN%/*}"; cp -r src/main/res "$T/res"
ids "$R" > "$T/committed.txt"
aapt package -f -m -J "$T/first" -S "$T/res" -M src/main/AndroidManifest.xml -I "$FW"
ids "$T/first/$GEN" > "$T/defined.txt"
missing=$(join -v1 <(awk '{print $1":"$2}' "$T/defined.txt" | sort) <(awk '{print $1":"$2}' "$T/committed.txt" | sort) || true)
[ -z "$missing" ] || { echo "resources not in R.java: $missing" >&2; exit 1; }
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '$1=="id"{print "    <item type=\"id\" name=\"" $2 "\"/>"}' "$T/defined.txt"
  echo '</resources>'
} > "$T/res/values/zz_ids.xml"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  join <(awk '{print $1":"$2}' "$T/defined.txt" | sort) <(awk '{print $1":"$2, $3}' "$T/committed.txt" | sort) \
    | awk '{split($1,a,":"); printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", a[1], a[2], $2}'
  echo '</resources>'
} > "$T/res/values/zz_public.xml"
aapt package -f -m -J "$T/gen" -S "$T/res" -A "${RES_ASSETS:-target/map2d/assets}" -M src/main/AndroidManifest.xml -I "$FW" -F "${RES_APK:-target/resources.ap_}"
differ=$(comm -23 <(ids "$T/gen/$GEN") "$T/committed.txt")
[ -z "$differ" ] || { echo "resource ids differ from R.java: $differ" >&2; exit 1; }
echo "resources packaged: $(wc -l < "$T/defined.txt") pinned to R.java"
