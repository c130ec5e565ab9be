/* Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo): a built-in colour filter, known by name. */
package com.qiniu.pili.droid.shortvideo;

public class PLBuiltinFilter {
    private final String name;

    PLBuiltinFilter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
