/*
 * Pins BackendUddi.getMTS_to_milliSecs to fixed instants while the JVM's default zone is moved off
 * UTC. The zone is put back in a finally block because it is global to the JVM.
 */
package com.novell.uddi.backend;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/**
 * The time-stamp rule that the date sorts of the find jobs rest on: a directory time string is
 * read as UTC whatever the server's zone, and a +HHMM or -HHMM differential is added or taken off.
 */
public class BackendUddiTest {

    @Test
    public void timeStringsAreReadAsUtcWithTheirDifferential() {
        TimeZone zone = TimeZone.getDefault();
        // GMT+05:00 is five hours off UTC, so a parse that used the local zone would miss every
        // expected value.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            // 1166097600000 ms after the epoch; the other two cases are stated relative to it.
            long noon = 1166097600000L; // 2006-12-14 12:00:00 UTC
            assertEquals(noon, BackendUddi.getMTS_to_milliSecs("20061214120000Z"));
            // This string has no seconds field, and +0130 is 90 minutes: 90 × 60000 = 5400000 ms
            // added to noon.
            assertEquals(noon + 5400000L, BackendUddi.getMTS_to_milliSecs("200612141200+0130"));
            // -0100 is one hour, so 3600000 ms is taken off noon.
            assertEquals(noon - 3600000L, BackendUddi.getMTS_to_milliSecs("20061214120000-0100"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
