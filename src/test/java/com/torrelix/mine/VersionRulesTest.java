package com.torrelix.mine;

import com.torrelix.mine.util.VersionUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The About screen's "new version" rule: dotted numbers compared part by part; an unreadable version counts as equal. */
public class VersionRulesTest {
    @Test
    public void comparesPartByPart() {
        assertEquals(-1, VersionUtils.compareVersion("1.9.0", "1.10.0"));
        assertEquals(1, VersionUtils.compareVersion("2.0", "1.99.99"));
        assertEquals(0, VersionUtils.compareVersion("1.0", "1.0.0"));
        assertEquals(-1, VersionUtils.compareVersion("1.0", "1.0.1"));
        assertEquals(0, VersionUtils.compareVersion("x.1", "1.2"));
    }
}
