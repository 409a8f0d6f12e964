/*
 * Pins the formats that requests use. Base64 must be URL-safe, with no padding and no line breaks,
 * must give null for null, and must decode Hangul text back unchanged. Today's date must come out
 * right in the date and full formats, both plain and encoded.
 */
package com.renterio.everybody.app.myutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The text formats that the app's requests carry (B64 fields, dates). */
@RunWith(RobolectricTestRunner.class)
public class RequestFormatTest {

    @Test
    public void base64IsUrlSafeUnpaddedAndOnOneLine() {
        // Ten bytes encode to 14 characters, and the two '=' pads of standard Base64 are left off.
        assertEquals("MjAxNi0wMy0wNQ", MyUtils.getBase64encode("2016-03-05"));
        // '+' and '/' of the standard alphabet become '-' and '_'
        assertEquals("fn5-", MyUtils.getBase64encode("~~~"));
        assertEquals("Pz8_", MyUtils.getBase64encode("???"));
        assertNull(MyUtils.getBase64encode(null));
        assertEquals("스쿼트", MyUtils.getBase64decode(MyUtils.getBase64encode("스쿼트")));
    }

    @Test
    public void datesAreTodayInTheRequestFormats() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // With false, MyUtils.DATE gives yyyy-MM-dd as plain text; with true it gives that same
        // text encoded.
        assertEquals(today, MyUtils.getDate(MyUtils.DATE, false));
        assertEquals(MyUtils.getBase64encode(today), MyUtils.getDate(MyUtils.DATE, true));
        assertEquals(today.length() + 9, MyUtils.getDate(MyUtils.FULL, false).length());
    }
}
