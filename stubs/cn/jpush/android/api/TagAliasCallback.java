// Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback (the SDK is served by no
// registry). Answer to JPushInterface.setAliasAndTags; code 0 means the alias was set.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
