/*
 * Checks that InstallReporter.create accepts the id 1234567, naming the reporter installs. For the
 * id adv-1234567 it throws IdException with the advertiser message.
 */
package com.fyber.reporters.install;

import static org.junit.Assert.*;

import com.fyber.exceptions.IdException;

import org.junit.Test;

public class InstallReporterTest {

    @Test
    public void createRefusesAdvertiserAppIds() throws IdException {
        assertEquals("installs", InstallReporter.create("1234567").getName());
        try {
            InstallReporter.create("adv-1234567");
            fail();
        } catch (IdException e) {
            assertEquals("Advertiser AppID cannot be used to report an appstart", e.getMessage());
        }
    }
}
