package com.veldatia.ezdx.ezdx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.QrScannerActivity;

import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The byte and number conversions the hub jobs are built on (frames sent to the hub, readings parsed from
 * its replies) and the date forms the patient, report and file jobs read and write through CommonFunc.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonFuncTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private Locale savedLocale;

    @Before
    public void keepLocale() {
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(savedLocale);
    }

    private static Date day(int year, int month, int dayOfMonth, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth, hour, minute, second);
        return calendar.getTime();
    }

    // ---------------------------------------------------------------- frames to the hub

    /** The firmware/script update header: fixed bytes, then the file size in 4 bytes, then the checksum. */
    @Test
    public void updateHeaderCarriesFileSizeMostSignificantByteFirst() {
        byte[] size = CommonFunc.convertIntToByteArraySize4(70000, 4);
        byte[] header = CommonFunc.concatenateByteArrays(new byte[]{(byte) 0xaa, 0x2a, 0x18, 0x01, 0x04}, size);
        header = CommonFunc.concatenateByteArrays(header, new byte[]{(byte) 0xdd});

        assertArrayEquals(new byte[]{(byte) 0xaa, 0x2a, 0x18, 0x01, 0x04, 0x00, 0x01, 0x11, 0x70, (byte) 0xdd}, header);
    }

    /** ECG packets carry a 2-byte counter and the birth year in 2 bytes; values above 255 keep their high byte. */
    @Test
    public void twoByteValuesKeepTheHighByte() {
        assertArrayEquals(new byte[]{0x07, (byte) 0xe8}, CommonFunc.convertIntToByteArraySize2(2024));
    }

    // ---------------------------------------------------------------- readings from the hub

    /**
     * The strip parser reads a 12-byte frame as hex and decimal strings: byte 9 holding 3 marks the result,
     * byte 10 is the haemoglobin in tenths. Bytes above 0x7f must come out unsigned, two lower-case digits.
     */
    @Test
    public void hubFrameBytesBecomeUnsignedHexAndDecimalStrings() {
        byte[] frame = {(byte) 0xaa, 0x0c, 0x05, 0x00, 0x00, 0x00, 0x01, (byte) 0xf0, 0x00, 0x03, 0x7b, (byte) 0xdd};

        String[] hex = CommonFunc.convertAsciiToHexStringArray(frame);
        String[] decimal = CommonFunc.convertAsciiToDeciStringArray(frame);

        assertEquals(frame.length, hex.length);
        assertEquals("aa", hex[0]);
        assertEquals("05", hex[2]);
        assertEquals("f0", hex[7]);
        assertTrue(hex[9].contains("3"));
        assertEquals(12.3f, Float.parseFloat(CommonFunc.convertHexToDecimal(hex[10])) / 10, 0.0001f);
        assertEquals("240", decimal[7]);
        assertEquals("221", decimal[11]);
        assertEquals("3", decimal[9]);
    }

    /** The CDC parsers join two tokens of a space-separated frame, high byte (9) first, into one reading. */
    @Test
    public void twoTokensOfACdcFrameMakeOneLittleEndianReading() {
        String[] tokens = "bb 00 0a 10 00 00 02 00 c8 01 32".split(" ");

        assertEquals("456", CommonFunc.convertHexToDecimal(tokens[9] + tokens[8]));
    }

    // ---------------------------------------------------------------- dates read

    /** The push message's date of birth is epoch milliseconds as text. */
    @Test
    public void epochMillisecondsTextIsReadAsThatInstant() {
        assertEquals(new Date(637200000000L), CommonFunc.getISO8601StringForDate("637200000000"));
    }

    /** The QR scanner rewrites dd/MM/yyyy as dd-MMM-yyyy in the device language; that text must read back. */
    @Test
    public void qrDateOfBirthInTheDeviceLanguageReadsBack() throws Exception {
        Locale.setDefault(new Locale("pt", "PT"));
        Date scanned = new SimpleDateFormat("dd/MM/yyyy").parse("05/03/1990");
        String rewritten = new SimpleDateFormat("dd-MMM-yyyy").format(scanned);

        assertEquals(day(1990, 3, 5, 0, 0, 0), CommonFunc.getISO8601StringForDate(rewritten));
    }

    /** A scanned Aadhaar QR fills the patient from the attributes of its PrintLetterBarcodeData element. */
    @Test
    public void aadhaarQrFillsThePatientFromItsAttributes() {
        Patient patient = new QrScannerActivity().getAadharDetailFromXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<PrintLetterBarcodeData name=\"Asha Devi\" gender=\"F\" dob=\"05/03/1990\" dist=\"Pune\" pc=\"411001\"></PrintLetterBarcodeData>");

        assertEquals("Asha Devi", patient.getFirstName());
        assertEquals(Gender.FEMALE, patient.getGender());
        assertEquals(day(1990, 3, 5, 0, 0, 0), patient.getDateOfBirth());
        assertEquals("411001", patient.getAddress().getPostcode());
    }

    /** English month names are read also on a device set to another language. */
    @Test
    public void englishMonthNameIsReadOnADeviceInAnotherLanguage() {
        Locale.setDefault(new Locale("bn", "BD"));

        assertEquals(day(1985, 1, 1, 0, 0, 0), CommonFunc.getISO8601StringForDate("1-Jan-1985"));
    }

    @Test
    public void isoTextWithZoneIsReadAsThatInstant() {
        assertEquals(new Date(637200000000L), CommonFunc.getISO8601StringForDate("1990-03-12T00:00:00.000Z"));
    }

    @Test
    public void unreadableDateGivesNull() {
        assertNull(CommonFunc.getISO8601StringForDate("5th of March"));
    }

    // ---------------------------------------------------------------- dates written

    /** Reports, health cards and the patient form show dd/MM/yyyy; the QR scanner reads the same form. */
    @Test
    public void reportDateIsDayMonthYearWithSlashes() throws Exception {
        Date date = day(1990, 3, 5, 14, 7, 9);
        String text = CommonFunc.dateToStringConversion(date);

        assertEquals("05/03/1990", text);
        assertEquals(day(1990, 3, 5, 0, 0, 0), new SimpleDateFormat("dd/MM/yyyy").parse(text));
    }

    /** PdfCreator prints the text as it is, so a missing date must still give a printable cell. */
    @Test
    public void missingReportDateIsABlank() {
        assertEquals(" ", CommonFunc.dateToStringConversion(null));
    }

    @Test
    public void ecgRecordTimeHasDateAndTwentyFourHourTime() {
        assertEquals("05/03/1990 14:07", CommonFunc.dateToDateTimeStringConversion(day(1990, 3, 5, 14, 7, 9)));
    }

    /** Report files are named "<kind>_report" + stamp: the stamp must sort by time and be safe in a file name. */
    @Test
    public void fileNameStampSortsByTimeAndHoldsNoPathCharacters() {
        String stamp = CommonFunc.dateToDateTimeStringForFileNameConversion(day(1990, 3, 5, 14, 7, 9));

        assertEquals("_19900305_140709", stamp);
        assertFalse(stamp.matches(".*[/\\\\: ].*"));
        assertTrue(stamp.compareTo(CommonFunc.dateToDateTimeStringForFileNameConversion(day(1990, 3, 5, 14, 7, 10))) < 0);
    }

    /** Lists show "MMM dd, yyyy" in the user's language. */
    @Test
    public void listDateUsesTheUsersLanguage() {
        Locale.setDefault(new Locale("es", "ES"));
        Date date = day(1990, 3, 5, 14, 7, 9);

        assertEquals(new SimpleDateFormat("MMM dd, yyyy", new Locale("es", "ES")).format(date),
                CommonFunc.getDateInMMMddyyyy(date));
        assertEquals("", CommonFunc.getDateTimeInMMMddyyyy(null));
    }

    /** Lot expiry shows month 1 to 12 (the picker's numbering) as its short name; other numbers show nothing. */
    @Test
    public void lotExpiryMonthNumberIsOneBased() {
        assertEquals("Mar", CommonFunc.intToMonthNameConversion(3));
        assertEquals("", CommonFunc.intToMonthNameConversion(0));
    }

    /** Callers pass Calendar.MONTH + 1; the age is whole years and drops by one before the birthday. */
    @Test
    public void ageCountsWholeYearsUpToTheBirthday() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR) - 30;
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        assertEquals("30", CommonFunc.getAgefromDOB(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, year));
        if (tomorrow.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            assertEquals("29", CommonFunc.getAgefromDOB(tomorrow.get(Calendar.DAY_OF_MONTH),
                    tomorrow.get(Calendar.MONTH) + 1, year));
        }
    }
}
