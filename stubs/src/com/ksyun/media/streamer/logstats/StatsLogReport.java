/* Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.logstats): the log-event callback. */
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {

    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLogContent);
    }
}
