/*
 * Builds a patient test report as an A4 PDF with iText, and also offers static helpers for dates,
 * duplicate tests and joining PDFs. createPdf drives the flow in a fixed order. It picks a script
 * font from the device language, then writes a logo header, the test date, the patient table from
 * createUserTable and one section per TestType through getTestsByType, and finally draws the
 * footer table at a fixed spot on the last page. Each section's rows ask getTestName and
 * getTestResultAndunit, and the latter dispatches on TestName to the cell builders, getPoctResult,
 * getUrinResult and getRdtResultMapping. The instance state shared across these calls is the
 * Activity for strings and assets, the patient read from the session at construction, the test
 * list, the output path and the two public suffixes fromUser and fromHub. getECGReportList returns
 * the given file followed by temporary PDFs written from stored ECG assets, a list in the shape
 * concatenatePdfs joins page by page into one file.
 */
package com.veldatia.ezdx.ezdx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.veldatia.ezdx.ezdx.database.TestAssetsDB;
import com.veldatia.ezdx.ezdx.database.TestAssetsDBDao;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.ImageUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.BloodGlucoseTest;
import com.veldatia.ezdx.ezdx.visit.model.BloodGroupTest;
import com.veldatia.ezdx.ezdx.visit.model.BloodPressureTest;
import com.veldatia.ezdx.ezdx.visit.model.BmiTest;
import com.veldatia.ezdx.ezdx.visit.model.ChikungunyaTest;
import com.veldatia.ezdx.ezdx.visit.model.CholesterolTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueAntibodyTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueTest;
import com.veldatia.ezdx.ezdx.visit.model.EcgTest;
import com.veldatia.ezdx.ezdx.visit.model.ExternalTest;
import com.veldatia.ezdx.ezdx.visit.model.HeightTest;
import com.veldatia.ezdx.ezdx.visit.model.HemocueTest;
import com.veldatia.ezdx.ezdx.visit.model.HemoglobinTest;
import com.veldatia.ezdx.ezdx.visit.model.HepATest;
import com.veldatia.ezdx.ezdx.visit.model.HepBTest;
import com.veldatia.ezdx.ezdx.visit.model.HepCTest;
import com.veldatia.ezdx.ezdx.visit.model.HivTest;
import com.veldatia.ezdx.ezdx.visit.model.LeptospiraTest;
import com.veldatia.ezdx.ezdx.visit.model.MalariaTest;
import com.veldatia.ezdx.ezdx.visit.model.MidArmCircumferenceTest;
import com.veldatia.ezdx.ezdx.visit.model.PregnancyTest;
import com.veldatia.ezdx.ezdx.visit.model.PulseOximeterTest;
import com.veldatia.ezdx.ezdx.visit.model.RdtResult;
import com.veldatia.ezdx.ezdx.visit.model.RotaVirusTest;
import com.veldatia.ezdx.ezdx.visit.model.SyphilisTest;
import com.veldatia.ezdx.ezdx.visit.model.TemperatureTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestType;
import com.veldatia.ezdx.ezdx.visit.model.TroponinTest;
import com.veldatia.ezdx.ezdx.visit.model.TyphoidTest;
import com.veldatia.ezdx.ezdx.visit.model.UricAcidTest;
import com.veldatia.ezdx.ezdx.visit.model.UrineTest;
import com.veldatia.ezdx.ezdx.visit.model.WBCDiffTest;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;
import com.veldatia.ezdx.ezdx.visit.view.PdfFileCreationEvent;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * One instance serves one report: build it with the tests and an Activity, set fromUser and
 * fromHub if wanted, then call createPdf and read the path from its return value or from
 * getPdfFileName. The static methods need no instance.
 */
public class PdfCreator {

    /**
     * Appended to an RDT result only when the test is marked mismatched and the user's own result
     * is printed; fromHub plays the same part when the machine result is printed. Both are read
     * while createPdf builds the tables, so they must be set before that call; left empty, nothing
     * is added.
     */
    public String fromUser = "";
    public String fromHub = "";

    /**
     * Both names start with a slash so they join straight onto the external storage path, giving
     * <storage>/EZDX/PatientReports for reports and <storage>/EZDX for the ECG temporary files.
     */
    public static final String mainFolderName = "/EZDX";
    public static final String subFolderName = "/PatientReports";
    /**
     * Full path of the report; null until createPdf or doesFileExists sets it, and getPdfFileName
     * hands back whatever was set last.
     */
    private String pdfFileName;
    private Activity context;
    private List<Test> testsConducted;
    private Patient patient;
    private SessionManager manager;

    /**
     * The patient is read from the session once here, so a patient switched in the session
     * afterwards does not change this report. The list is kept as passed in and read again at each
     * stage of createPdf.
     */
    public PdfCreator(List<Test> testsConducted, Activity context) {
        this.context = context;
        manager = new SessionManager(context);
        patient = manager.getCurrentPatient();
        this.testsConducted = testsConducted;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    /**
     * Builds the same path createPdf would use and reports whether that file is already there.
     * With a null or empty list the path is left as it was; if it was never set, new File(null)
     * throws NullPointerException, which is logged and turns into false.
     */
    private boolean doesFileExists() {
        if (testsConducted != null && testsConducted.size() > 0) {
            // The name joins the patient id with the string form of the first test's start time,
            // so one patient and one first-test time map to one file.
            pdfFileName = Environment.getExternalStorageDirectory() + mainFolderName + subFolderName + "/" + patient.getId() + testsConducted.get(0).getStartTime() + ".pdf";
        }
        boolean exists = false;
        try {
            exists = new File(pdfFileName).exists();
        } catch (Exception e) {
            Timber.d("Pdf creation", "Error in file creation " + e.getMessage());
        }

        return exists;
    }

    /**
     * Writes the report and returns its path, or null when a DocumentException or IOException
     * stops it. The first test in the list supplies both the file name and the printed test date,
     * so the list must hold at least one test. The steps below add content in reading order, so
     * moving a call moves that block within the document.
     */
    public String createPdf() {

        // mkdir makes one level only, so the main folder is created before the PatientReports
        // folder inside it; the other order would leave the subfolder uncreated.
        File folder = new File(Environment.getExternalStorageDirectory() + mainFolderName);
        try {
            if (!folder.exists())
                folder.mkdir();

            File subfolder = new File(Environment.getExternalStorageDirectory() + mainFolderName + subFolderName);
            if (!subfolder.exists())
                subfolder.mkdir();
            // Same name as doesFileExists builds; calling again for the same patient and first
            // test writes over the earlier report, as FileOutputStream truncates an existing file.
            pdfFileName = Environment.getExternalStorageDirectory() + mainFolderName + subFolderName + "/" + patient.getId() + testsConducted.get(0).getStartTime() + ".pdf";
            File pdfFile = new File(pdfFileName);
            try {
                // A failure here is only printed; opening the FileOutputStream below then decides
                // whether the report can be written.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A4 is 595 by 842 points; with 35-point side margins 525 points are left, so every
            // 510-point table in the report fits. The 100-point bottom margin keeps flowing
            // content above a bottom band, where the footer is later drawn by absolute position.
            Document document = new Document(PageSize.A4, 35, 35, 60, 100);
            try {
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                document.open();

                // The chosen font is used for localized labels, while values such as names and
                // numbers go through getDefaultFont in the cell builders. getBanglaFont and
                // getHindiFont read the asset again on each call, so the check and the assignment
                // load the font twice, and a null result falls back to Times-Bold.
                Font font = null;
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("bn")) {
                    if (getBanglaFont() != null) {
                        font = getBanglaFont();
                    } else {
                        font = getDefaultFont();
                    }
                } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("hi")) {
                    if (getHindiFont() != null) {
                        font = getHindiFont();
                    } else {
                        font = getDefaultFont();
                    }
                } else {
                    font = getDefaultFont();
                }
                // Empty when there are no tests; otherwise the first test's start time printed as
                // dd/MM/yyyy by dateToStringConversion.
                String date="";
                if (testsConducted != null && testsConducted.size() > 0) {
                    date = dateToStringConversion(testsConducted.get(0).getStartTime());
                }
                // Two equal columns hold the app logo on the left and the customer logo on the
                // right. setLockedWidth makes the 510-point total width fixed instead of a share
                // of the page width. The header row needs both cells, which is why
                // createCustomLogoCell returns a cell even with no logo.
                PdfPTable table = new PdfPTable(2);
                table.setTotalWidth(510);
                table.setLockedWidth(true);
                table.setWidths(new int[]{1, 1});
                PdfPCell logo = createImageCell();
                table.addCell(logo);
                PdfPCell custLogo = createCustomLogoCell();
                table.addCell(custLogo);
                document.add(table);

                // One full-width row holding the test date, which createTextCell aligns to the
                // right; it uses iText's default font, which suits digits and slashes.
                PdfPTable pdfTable = new PdfPTable(1);
                pdfTable.setTotalWidth(510);
                pdfTable.setLockedWidth(true);
                pdfTable.setWidths(new int[]{1});
                pdfTable.addCell(createTextCell(date));
                document.add(pdfTable);


                // Centered report heading, followed by two blank paragraphs as vertical space
                // before the patient section.
                Chunk chunk = new Chunk(context.getString(R.string.patient_summary_heading), font);
                Paragraph paragraph = new Paragraph(chunk);
                paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(paragraph);
                document.add(new Paragraph(" "));

                document.add(new Paragraph(" "));

                Chunk chunk1 = new Chunk(context.getString(R.string.patient_info), font);
                Paragraph paragraph1 = new Paragraph(chunk1);
                paragraph1.setAlignment(Element.ALIGN_LEFT);
                document.add(paragraph1);

                // Patient details table; createUserTable puts "-" in place of missing values.
                document.add(createUserTable(font));

                // Sections appear in this fixed order whatever the order of the list;
                // getTestsByType adds nothing for a type with no tests, and its returned list is
                // not needed here.
                getTestsByType(TestType.PHYSICAL, document, font);
                getTestsByType(TestType.WHOLE_BLOOD_POCT, document, font);
                getTestsByType(TestType.WHOLE_BLOOD_RDT, document, font);
                getTestsByType(TestType.URINE_POCT, document, font);
                getTestsByType(TestType.URINE_RDT, document, font);
                getTestsByType(TestType.HEMATOLOGY, document, font);
                getTestsByType(TestType.EXTERNAL, document, font);
                // The footer is not added to the flow but drawn straight onto the page canvas, so
                // it lands on whichever page is current, which is the last one. Its total height
                // can be read before drawing because the width is locked.
                PdfPTable pdfPTable = createFooterTable(font);
                int startLine = 0;
                int lastLine = -1;
                float x = document.leftMargin();
                // writeSelectedRows takes the top edge of the table, measured up from the bottom
                // of the page, and rows 0 to -1 mean all rows. For a footer 120 points tall, y is
                // 140, so the table's bottom edge sits 20 points above the page edge.
                float y = pdfPTable.getTotalHeight() + 20;
                pdfPTable.writeSelectedRows(startLine, lastLine, x, y, writer.getDirectContent());
                // Closing finishes the PDF and must come after the footer is drawn, since the
                // direct content belongs to the open page.
                document.close();

            } catch (DocumentException de) {
                // The error is logged and null returned; the file created above stays on disk.
                Timber.e(de);
                return null;
            }

        } catch (IOException e) {

            // Covers failures such as opening the output stream; the caller gets null just as with
            // a DocumentException.
            e.printStackTrace();
            return null;

        }

        // On failure the error is logged and null is returned, so a returned path means the file
        // was written.
        return pdfFileName;
    }

    /**
     * Adds one section for tests of the given type: a heading chosen by type with 10 points of
     * space before it, then the results table. Returns the tests that went into the section, or
     * null when the list is null or empty, no test has that type, or any exception occurs.
     * Exceptions are logged here rather than passed on, so one failing section does not stop
     * createPdf from writing the others; a failure after the heading is added leaves a heading
     * with no table.
     */
    public List<Test> getTestsByType(TestType testType, Document document, Font font) {
        try {
            if (testsConducted != null && testsConducted.size() > 0) {
                List<Test> filteredTestList = new ArrayList<>();
                for (Test test : testsConducted) {
                    // A test whose type is null throws NullPointerException at this equals call,
                    // which ends this section through the catch below.
                    if (test.getType().equals(testType)) {
                        filteredTestList.add(test);
                    }
                }
                if (filteredTestList.size() > 0) {
                    switch (testType) {
                        case PHYSICAL:
                            String physicalTestsLabel = this.context.getString(R.string.physical_tests_label);
                            Paragraph paragraph1 = new Paragraph(physicalTestsLabel, font);
                            paragraph1.setSpacingBefore(10);
                            document.add(paragraph1);
                            break;
                        case URINE_RDT:
                            String urineRdtLabel = this.context.getString(R.string.urine_rdt_label);
                            Paragraph paragraph2 = new Paragraph(urineRdtLabel, font);
                            paragraph2.setSpacingBefore(10);
                            document.add(paragraph2);
                            break;
                        case HEMATOLOGY:
                            String bloodRdtLabel = this.context.getString(R.string.hematology_label);
                            Paragraph paragraph3 = new Paragraph(bloodRdtLabel, font);
                            paragraph3.setSpacingBefore(10);
                            document.add(paragraph3);
                            break;
                        case URINE_POCT:
                            String urinePoctLabel = this.context.getString(R.string.urine_poct_label);
                            Paragraph paragraph4 = new Paragraph(urinePoctLabel, font);
                            paragraph4.setSpacingBefore(10);
                            document.add(paragraph4);
                            break;
                        case WHOLE_BLOOD_POCT:
                            String bloodPoctLabel = this.context.getString(R.string.whole_blood_poct_label);
                            Paragraph paragraph5 = new Paragraph(bloodPoctLabel, font);
                            paragraph5.setSpacingBefore(10);
                            document.add(paragraph5);
                            break;
                        case WHOLE_BLOOD_RDT:
                            String bloodRdtTestLabel = this.context.getString(R.string.whole_blood_rdt_label);
                            Paragraph paragraph6 = new Paragraph(bloodRdtTestLabel, font);
                            paragraph6.setSpacingBefore(10);
                            document.add(paragraph6);
                            break;
                        case EXTERNAL:
                            String externalLabTestLabel = this.context.getString(R.string.external_lab_test_label);
                            Paragraph paragraph9 = new Paragraph(externalLabTestLabel, font);
                            paragraph9.setSpacingBefore(10);
                            document.add(paragraph9);
                            break;
                        // Any type outside the labelled cases gets the generic unknown label
                        // rather than no heading.
                        default:
                            String unknownLabel = this.context.getString(R.string.unknown_label);
                            Paragraph paragraph8 = new Paragraph(unknownLabel, font);
                            paragraph8.setSpacingBefore(10);
                            document.add(paragraph8);
                    }
                    // Tests keep their list order inside the section, and since each section gets
                    // its own table the serial numbers restart at 1.
                    document.add(createTestResultsTable(font, filteredTestList));
                    return filteredTestList;
                } else {
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }


    /**
     * Times-Bold is one of the standard PDF fonts, which iText can use without a font file; it has
     * no Devanagari or Bengali glyphs, which is why Hindi and Bangla labels need the bundled fonts
     * below.
     */
    private Font getDefaultFont() {
        return FontFactory.getFont("Times-Bold");
    }

    /** The whole asset, read into a buffer of the stream's size. */
    private byte[] readAsset(String name) throws IOException {
        InputStream is = context.getAssets().open(name);
        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return buffer;
        } finally {
            is.close();
        }
    }

    /**
     * Loads the bundled Hindi TrueType font and returns it at 12 points, or null if reading or
     * parsing fails, so callers can fall back to getDefaultFont. IDENTITY_H maps the Unicode text
     * to the font's glyphs, and EMBEDDED puts the font into the PDF so a reader needs no installed
     * copy. The asset path doubles as the font name, and the same byte buffer is passed as the
     * font data.
     */
    private Font getHindiFont() {
        try {
            byte[] buffer = readAsset("fonts/MANGAL.TTF");
            BaseFont baseFont = BaseFont.createFont("fonts/MANGAL.TTF",
                    BaseFont.IDENTITY_H, BaseFont.EMBEDDED, true, buffer, buffer);
            return new Font(baseFont, 12);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * Same steps as getHindiFont with the bundled Bengali font; null on failure.
     */
    private Font getBanglaFont() {
        try {
            byte[] buffer = readAsset("fonts/SolaimanLipi.ttf");
            BaseFont baseFont = BaseFont.createFont("fonts/SolaimanLipi.ttf",
                    BaseFont.IDENTITY_H, BaseFont.EMBEDDED, true, buffer, buffer);
            return new Font(baseFont, 12);

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * Left header cell with the app logo. The drawable is decoded to a Bitmap and re-encoded as
     * PNG so iText can read it; for PNG, Android ignores the quality value. The image is forced to
     * 180 by 40 points whatever its own proportions, and false tells the cell not to fit the image
     * to the cell, so it keeps that size.
     */
    public PdfPCell createImageCell() {
        Bitmap bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.login_logo);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 50, stream);
        Image img = null;
        try {
            img = Image.getInstance(stream.toByteArray());
            img.setAlignment(Image.ALIGN_LEFT);
            img.scaleAbsolute(180, 40);
        } catch (IOException e) {
        } catch (BadElementException e) {
        }

        PdfPCell cell = new PdfPCell(img, false);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(Rectangle.NO_BORDER);

        return cell;
    }

    /**
     * Right header cell. A logo is drawn only when the Base64 string from the session decodes to a
     * Bitmap and the session flags a custom logo; otherwise a borderless cell with an empty
     * paragraph is returned. That empty cell matters: a PdfPTable renders only complete rows, so
     * the two-column header row would vanish without a second cell.
     */
    public PdfPCell createCustomLogoCell() {
        Bitmap bm = ImageUtil.convertBase64StringToBitmap(new SessionManager(this.context).getCustomerLogo());
        if (bm != null) {
            if (new SessionManager(this.context).isCustomLogo()) {
                // width scaled to a height of 40, keeping the aspect ratio
                int imgWidth = bm.getWidth() * 40 / bm.getHeight();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 here against 50 for the app logo changes nothing, as PNG encoding on
                // Android is lossless.
                bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image img = null;
                try {
                    img = Image.getInstance(stream.toByteArray());
                    img.setAlignment(Image.RIGHT);
                    img.scaleAbsolute(imgWidth, 40);
                } catch (IOException e) {
                } catch (BadElementException e) {
                }

                PdfPCell cell = new PdfPCell(img, false);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setBorder(Rectangle.NO_BORDER);
                return cell;
            }
        }
        PdfPCell cell = new PdfPCell();
        Paragraph p = new Paragraph("");
        p.setAlignment(Element.ALIGN_RIGHT);
        cell.addElement(p);
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Borderless cell with right-aligned text in iText's default font; in createPdf only the test
     * date goes through it.
     */
    public PdfPCell createTextCell(String text) throws DocumentException, IOException {
        PdfPCell cell = new PdfPCell();
        Paragraph p = new Paragraph(text);
        p.setAlignment(Element.ALIGN_RIGHT);
        cell.addElement(p);
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Returns the localized label for the gender, or a single space when the gender is null or any
     * other value.
     */
    private String changeGenderToTopCase(Gender gender) {

        String str = " ";
        if (gender != null) {
            switch (gender) {

                case MALE:
                    str = this.context.getString(R.string.male_label);
                    break;

                case FEMALE:
                    str = this.context.getString(R.string.female);
                    break;

                case OTHER:
                    str = this.context.getString(R.string.other_label);
                    break;
                default:
                    break;
            }
        }
        return str;
    }

    /**
     * Builds the patient block as a two-column table of label-value cells, filled row by row: name
     * | ID, age | MRN, gender | registration date, phone | blank. The widths 1:2 split 510 points
     * into 170 and 340. Left-column cells align left and right-column cells align right. Missing
     * values become "-", tested through TypeWrapper.isStringNullorEmpty.
     */
    private PdfPTable createUserTable(Font font) {
        // When the last name is null only the first name is shown; otherwise the two are joined
        // with a space.
        String patientname = patient.getFirstName();
        if (patient.getLastName() != null) {
            patientname = patient.getFirstName() + " " + patient.getLastName();
        }
        String patientId = "-";
        if (!TypeWrapper.isStringNullorEmpty(patient.getPatientId())) {
            patientId = patient.getPatientId();
        }
        String patientAge = "-";
        if (!TypeWrapper.isStringNullorEmpty(String.valueOf(patient.getAge()))) {
            patientAge = String.valueOf(patient.getAge());
        }
        String patientMobileNumber = "-";
        if (!TypeWrapper.isStringNullorEmpty(patient.getPhone())) {
            patientMobileNumber = patient.getPhone();
        }
        // The null check comes first so toString is never called on null; the date prints as
        // dd/MM/yyyy.
        String patientRegistrationDate = "-";
        if (patient.getCreateTime() != null && !TypeWrapper.isStringNullorEmpty(patient.getCreateTime().toString())) {
            patientRegistrationDate = dateToStringConversion(patient.getCreateTime());
        }
        String patientGender = changeGenderToTopCase(patient.getGender());

        String patientMrn = "-";
        if (!TypeWrapper.isStringNullorEmpty(patient.getMrn())) {
            patientMrn = patient.getMrn();
        }
        String testDate = " ";
        if (testsConducted != null && testsConducted.size() > 0) {
            testDate = dateToStringConversion(testsConducted.get(0).getStartTime());
        }
        PdfPTable table = new PdfPTable(2);
        table.setTotalWidth(510);
        table.setLockedWidth(true);
        try {
            // If setting the widths fails, the error is logged and the table keeps its two equal
            // columns.
            table.setWidths(new float[]{1, 2});
        } catch (DocumentException e) {
            Timber.d("Pdf Table", e.getMessage());
        }
        table.setSpacingBefore(5);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        // Each label gets a trailing space and the cell builder adds another before the value, so
        // labels and values are set apart by two spaces.
        PdfPCell cellName = createNamePdfCell(context.getString(R.string.patient_name) + " ", patientname, Element.ALIGN_LEFT, font);
        table.addCell(cellName);
        PdfPCell cellID = createPdfCell(context.getString(R.string.patient_id) + " ", patientId, Element.ALIGN_RIGHT, font);
        table.addCell(cellID);

        PdfPCell cellAge = createPdfCell(context.getString(R.string.age_colon) + " ", patientAge, Element.ALIGN_LEFT, font);
        table.addCell(cellAge);

        PdfPCell cellMRN = createPdfCell(context.getString(R.string.mrn) + " ", patientMrn, Element.ALIGN_RIGHT, font);
        table.addCell(cellMRN);
        // The gender value is itself a localized string, so for Bangla and Hindi the whole cell is
        // set in that script's font through createGenderPdfCell. The other cells keep the value in
        // Times-Bold, because names, ids and numbers are data in Latin script. When the script
        // font cannot be loaded, the cell falls back to createPdfCell with the chosen font.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("bn")) {
            if (getBanglaFont() != null) {
                PdfPCell cellGender = createGenderPdfCell(context.getString(R.string.gender_colon), " " + patientGender, Element.ALIGN_LEFT, getBanglaFont());
                table.addCell(cellGender);

            } else {
                PdfPCell cellGender = createPdfCell(context.getString(R.string.gender_colon), " " + patientGender,
                        Element.ALIGN_LEFT, font);
                table.addCell(cellGender);
            }
        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("hi")) {
            if (getHindiFont() != null) {
                PdfPCell cellGender = createGenderPdfCell(context.getString(R.string.gender_colon), " " + patientGender, Element.ALIGN_LEFT, getHindiFont());
                table.addCell(cellGender);

            } else {
                PdfPCell cellGender = createPdfCell(context.getString(R.string.gender_colon), " " + patientGender,
                        Element.ALIGN_LEFT, font);
                table.addCell(cellGender);
            }

        } else {

            PdfPCell cellGender = createPdfCell(context.getString(R.string.gender_colon), " " + patientGender,
                    Element.ALIGN_LEFT, font);
            table.addCell(cellGender);
        }
        PdfPCell cellRegistrationDate = createPdfCell(context.getString(R.string.registration_date_colon_lable) + " ", patientRegistrationDate, Element.ALIGN_RIGHT, font);
        table.addCell(cellRegistrationDate);

        PdfPCell cellPhoneNumber = createPdfCell(context.getString(R.string.phone_number_colon) + " ", patientMobileNumber, Element.ALIGN_LEFT, font);
        table.addCell(cellPhoneNumber);

        // Blank, borderless cell that completes the fourth row; PdfPTable drops an incomplete last
        // row, so without it the phone number would not appear.
        PdfPCell cellDate = new PdfPCell();
        cellDate.setBorder(Rectangle.NO_BORDER);
        table.addCell(cellDate);

        return table;
    }

    /**
     * Label chunk in the given font, value chunk in Times-Bold with a leading space. The cell is
     * borderless, and only ALIGN_LEFT or ALIGN_RIGHT change its alignment; any other value keeps
     * iText's default. Output matches createPdfCell.
     */
    private PdfPCell createNamePdfCell(String title, String value, int align, Font font) {
        Phrase phrase = new Phrase();
        Chunk titleChunk = new Chunk(title, font);
        phrase.add(titleChunk);
        Chunk valueChunk = new Chunk(" " + value, getDefaultFont());
        phrase.add(valueChunk);
        PdfPCell cell = new PdfPCell(new Paragraph(phrase));
        cell.setBorder(Rectangle.NO_BORDER);
        if (align == Element.ALIGN_LEFT) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        } else if (align == Element.ALIGN_RIGHT) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        }
        return cell;
    }

    /**
     * Used for every patient field but the name and gender, and for the printed-on line in the
     * footer; the value is always set in Times-Bold, so it suits Latin text and digits.
     */
    private PdfPCell createPdfCell(String title, String value, int align, Font font) {
        Phrase phrase = new Phrase();
        Chunk titleChunk = new Chunk(title, font);
        phrase.add(titleChunk);
        Chunk valueChunk = new Chunk(" " + value, getDefaultFont());
        phrase.add(valueChunk);
        PdfPCell cell = new PdfPCell(new Paragraph(phrase));
        cell.setBorder(Rectangle.NO_BORDER);
        if (align == Element.ALIGN_LEFT) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        } else if (align == Element.ALIGN_RIGHT) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        }
        return cell;
    }

    /**
     * Like createPdfCell, but the value also uses the given font, for a value written in the
     * Bangla or Hindi script.
     */
    private PdfPCell createGenderPdfCell(String title, String value, int align, Font font) {
        Phrase phrase = new Phrase();
        Chunk titleChunk = new Chunk(title, font);
        phrase.add(titleChunk);
        Chunk valueChunk = new Chunk(" " + value, font);
        phrase.add(valueChunk);
        PdfPCell cell = new PdfPCell(new Paragraph(phrase));
        cell.setBorder(Rectangle.NO_BORDER);
        if (align == Element.ALIGN_LEFT) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        } else if (align == Element.ALIGN_RIGHT) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        }
        return cell;
    }

    /**
     * Centered cell with the default border; both the text and the unit are set in Times-Bold
     * whatever font is passed. Used for ECG comments and external lab results.
     */
    private PdfPCell createEcgPdfTestResultUnitCell(String testResult, String unit,Font font) {
        Phrase phrase = new Phrase();
        Chunk testResultChunk = new Chunk(testResult, getDefaultFont());
        phrase.add(testResultChunk);
        Chunk unitChunk = new Chunk(" " + unit, getDefaultFont());
        phrase.add(unitChunk);
        PdfPCell cell = new PdfPCell(new Paragraph(phrase));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Centered cell with the first part in the given font and the second in Times-Bold. Most
     * callers pass an empty or one-space first part and put the whole value in the second, so
     * values print in Times-Bold; for a result R and unit U joined by the caller, the cell reads
     * the first part, then a space, then "R U".
     */
    private PdfPCell createPdfTestResultUnitCell(String testResult, String unit, Font font) {
        Phrase phrase = new Phrase();
        Chunk testResultChunk = new Chunk(testResult, font);
        phrase.add(testResultChunk);
        Chunk unitChunk = new Chunk(" " + unit, getDefaultFont());
        phrase.add(unitChunk);
        PdfPCell cell = new PdfPCell(new Paragraph(phrase));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);

        return cell;
    }

    /**
     * Two lines, each a label in the given font followed by its value in Times-Bold; used for
     * blood pressure without a heart rate.
     */
    private PdfPCell createPdfTestBPResultUnitCell(String BpSys, String bpValue, String BpDia, String bpDiaValue, Font font) {
        Phrase phrase = new Phrase();
        Chunk BpSysChunk = new Chunk(BpSys, font);
        phrase.add(BpSysChunk);
        Chunk BpValueChunk = new Chunk(" " + bpValue, getDefaultFont());
        phrase.add(BpValueChunk);
        phrase.add(new Chunk(Chunk.NEWLINE));
        Chunk BpDiaChunk = new Chunk(BpDia, font);
        phrase.add(BpDiaChunk);
        Chunk BpDiaValueChunk = new Chunk(" " + bpDiaValue, getDefaultFont());
        phrase.add(BpDiaValueChunk);
        PdfPCell cell = new PdfPCell(new Paragraph(phrase));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Two lines as for blood pressure, but the first label is in Times-Bold rather than the given
     * font; used for SpO2 and pulse rate.
     */
    private PdfPCell createPdfTestSpo2ResultUnitCell(String Spo2, String spo2Value, String BpDia, String bpDiaValue, Font font) {
        Phrase phrase = new Phrase();
        Chunk Spo2Chunk = new Chunk(Spo2, getDefaultFont());
        phrase.add(Spo2Chunk);
        Chunk Spo2ValueChunk = new Chunk(" " + spo2Value, getDefaultFont());
        phrase.add(Spo2ValueChunk);
        phrase.add(new Chunk(Chunk.NEWLINE));
        Chunk BpDiaChunk = new Chunk(BpDia, font);
        phrase.add(BpDiaChunk);
        Chunk BpDiaValueChunk = new Chunk(" " + bpDiaValue, getDefaultFont());
        phrase.add(BpDiaValueChunk);
        PdfPCell cell = new PdfPCell(new Paragraph(phrase));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);

        return cell;
    }

    /**
     * Three label-value lines, used for blood pressure with a heart rate.
     */
    private PdfPCell createPdfTestforThreeResultUnitCell(String BpSys, String bpValue, String BpDia, String bpDiaValue, String BpBmp, String bpBmpValue, Font font) {
        Phrase phrase = new Phrase();
        Chunk BpSysChunk = new Chunk(BpSys, font);
        phrase.add(BpSysChunk);
        Chunk BpValueChunk = new Chunk(" " + bpValue, getDefaultFont());
        phrase.add(BpValueChunk);
        phrase.add(new Chunk(Chunk.NEWLINE));
        Chunk BpDiaChunk = new Chunk(BpDia, font);
        phrase.add(BpDiaChunk);
        Chunk BpDiaValueChunk = new Chunk(" " + bpDiaValue, getDefaultFont());
        phrase.add(BpDiaValueChunk);
        phrase.add(new Chunk(Chunk.NEWLINE));
        Chunk BpBmpChunk = new Chunk(BpBmp, font);
        phrase.add(BpBmpChunk);
        Chunk bpBmpValueChunk = new Chunk(" " + bpBmpValue, getDefaultFont());
        phrase.add(bpBmpValueChunk);

        PdfPCell cell = new PdfPCell(new Paragraph(phrase));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Builds a nested three-column table for the white cell differential: a spanning first row
     * with the total count and its 10^9/L unit, a header row, one row for each of five cell types
     * with count and percent, and a spanning ratio row. Labels use derived copies of the given
     * font, and numbers use copies of Times-Bold. Any exception falls back to a cell holding only
     * the leukocyte value.
     */
    private PdfPCell createPdfTestforWbcDiffResultUnitCell(WBCDiffTest wbcDiffTest, Font font) {
        try {
            // new Font(font) makes a copy, so setting the bold style on it leaves the caller's
            // font, which is used across the whole report, unchanged.
            Font boldFont = new Font(font);
            boldFont.setStyle(Font.BOLD);
            Font boldFontDefault = new Font(getDefaultFont());
            boldFontDefault.setStyle(Font.BOLD);
            Font font2 = new Font(font);
            font2.setStyle(Font.NORMAL);
            Font font2Default = new Font(getDefaultFont());
            font2Default.setStyle(Font.NORMAL);
            // superscript exponent for the 10^9/L unit
            Chunk c9 = new Chunk("9", boldFontDefault);
            // Raised by 3 points; this same chunk is added to two phrases, one in the spanning
            // count row and one in the unit header.
            c9.setTextRise(3f);

            Phrase phrase = new Phrase("10", boldFontDefault);
            phrase.add(c9);
            phrase.add(new Chunk("/L", boldFontDefault));


            Phrase phrase1 = new Phrase();
            phrase1.add(new Chunk(context.getString(R.string.total_wbc_count_label), boldFont));
            phrase1.add(new Chunk(" (10", boldFontDefault));
            phrase1.add(c9);
            phrase1.add(new Chunk("/L)", boldFontDefault));
            phrase1.add(new Chunk(Chunk.NEWLINE));
            phrase1.add(wbcDiffTest.getLeukocytes());
            PdfPTable table = new PdfPTable(3);
            PdfPCell cell = new PdfPCell(phrase1);
            cell.setColspan(3);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
            table.addCell(new Phrase(context.getString(R.string.diff_label), boldFont));
            table.addCell(phrase);
            table.addCell(new Phrase("%", boldFont));
            table.addCell(new PdfPCell(new Phrase(context.getString(R.string.neutrophils_label), font2)));
            table.addCell(new PdfPCell(new Phrase(wbcDiffTest.getNeutrophils(), font2)));
            table.addCell(new PdfPCell(new Phrase(String.valueOf(wbcDiffTest.getNeutrophilsPercent()), font2Default)));
            table.addCell(new PdfPCell(new Phrase(context.getString(R.string.lymphocytes_label), font2)));
            table.addCell(new PdfPCell(new Phrase(wbcDiffTest.getLymphocytes(), font2)));
            table.addCell(new PdfPCell(new Phrase(String.valueOf(wbcDiffTest.getLymphocytesPercent()), font2Default)));
            table.addCell(new PdfPCell(new Phrase(context.getString(R.string.monocytes_label), font2)));
            table.addCell(new PdfPCell(new Phrase(wbcDiffTest.getMonocytes(), font2)));
            table.addCell(new PdfPCell(new Phrase(String.valueOf(wbcDiffTest.getMonocytesPercent()), font2Default)));
            table.addCell(new PdfPCell(new Phrase(context.getString(R.string.eosinophills_label), font2)));
            table.addCell(new PdfPCell(new Phrase(wbcDiffTest.getEosinophills(), font2)));
            table.addCell(new PdfPCell(new Phrase(String.valueOf(wbcDiffTest.getEosinophillsPercent()), font2Default)));
            table.addCell(new PdfPCell(new Phrase(context.getString(R.string.basophills_label), font2)));
            table.addCell(new PdfPCell(new Phrase(wbcDiffTest.getBasophills(), font2)));
            table.addCell(new PdfPCell(new Phrase(String.valueOf(wbcDiffTest.getBasophillsPercent()), font2Default)));
            // completeRow fills out a short last row; the header and five data rows already fill
            // the three-column grid, so here it only keeps a short row from being dropped.
            table.completeRow();
            Phrase phrase2 = new Phrase();
            phrase2.add(new Chunk(context.getString(R.string.neutrophil_to_lymphocyte_ratio_label), font2));
            phrase2.add(new Chunk(" " + wbcDiffTest.getnLR(), font2Default));
            PdfPCell cellCombinePercent = new PdfPCell(phrase2);
            // Spans all three columns so the ratio gets a line of its own.
            cellCombinePercent.setColspan(3);

            table.addCell(cellCombinePercent);
            table.completeRow();
            // The nested table is wrapped in a cell so it fits into the result column of the outer
            // table.
            PdfPCell pdfPCell = new PdfPCell(table);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            return pdfPCell;
        } catch (Exception e) {
            return new PdfPCell(new Phrase(wbcDiffTest.getLeukocytes()));
        }
    }


    /**
     * Three lines: weight with its unit, height with its unit, and BMI without a unit; labels are
     * in the given font and values in Times-Bold.
     */
    private PdfPCell createPdfTestBMIResultUnitCell(BmiTest bmiTest, Font font) {
        Phrase phrase = new Phrase();
        Chunk weight = new Chunk(this.context.getString(R.string.weight_colon_label), font);
        phrase.add(weight);
        Chunk weightValue = new Chunk(" " + bmiTest.getWeightValue(), getDefaultFont());
        phrase.add(weightValue);
        Chunk weightUnit = new Chunk(" " + bmiTest.getWeightUnit(), getDefaultFont());
        phrase.add(weightUnit);
        phrase.add(new Chunk(Chunk.NEWLINE));

        Chunk heightResult = new Chunk(this.context.getString(R.string.height_colon_label), font);
        phrase.add(heightResult);
        Chunk hightValue = new Chunk(" " + bmiTest.getHeightValue(), getDefaultFont());
        phrase.add(hightValue);
        Chunk heightUnit = new Chunk(" " + bmiTest.getHeightUnit(), getDefaultFont());
        phrase.add(heightUnit);
        phrase.add(new Chunk(Chunk.NEWLINE));

        Chunk BmiResult = new Chunk(this.context.getString(R.string.bmi_colon_label), font);
        phrase.add(BmiResult);

        Chunk BmiUnit = new Chunk(" " + bmiTest.getBmiValue(), getDefaultFont());
        phrase.add(BmiUnit);

        PdfPCell cell = new PdfPCell(new Paragraph(phrase));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Builds the three-column results table for one section: a header row, then for each test its
     * 1-based serial number, localized name and result cell. The widths 0.5:2:3 split 510 points
     * into about 46, 185 and 278. setSpacingBefore is called twice, and the later value of 3
     * points is the one in force.
     */
    private PdfPTable createTestResultsTable(Font font, List<Test> testsConductedList) {
        PdfPTable table = new PdfPTable(3);
        table.setTotalWidth(510);
        table.setLockedWidth(true);
        table.setSpacingBefore(60);
        try {
            table.setWidths(new float[]{0.5f, 2f, 3});
        } catch (DocumentException e) {
            Timber.d("Pdf Table", e.getMessage());
        }
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.setSpacingBefore(3);
        PdfPCell cellSno = createBoldAlignPdfCell(context.getString(R.string.s_no_label), font);
        table.addCell(cellSno);
        PdfPCell cellTest = createBoldAlignPdfCell(context.getString(R.string.name_of_test_label), font);
        table.addCell(cellTest);
        PdfPCell cellResult = createBoldAlignPdfCell(context.getString(R.string.pdf_test_result), font);
        table.addCell(cellResult);
        if (testsConductedList != null && testsConductedList.size() > 0) {
            for (int i = 0; i < testsConductedList.size(); i++) {
                PdfPCell number = createCenterAlignPdfCell(String.valueOf(i + 1));
                table.addCell(number);
                // getTestName runs outside the per-row try, so an exception from it ends the whole
                // section in getTestsByType.
                PdfPCell cellValue = createCenterAlignValuePdfCell(getTestName(testsConductedList.get(i)), font);
                table.addCell(cellValue);
                try {
                    PdfPCell cellResultUnit = getTestResultAndunit(testsConductedList.get(i), font);
                    table.addCell(cellResultUnit);
                } catch (RuntimeException e) {
                    // One test whose result cannot be printed gets a blank result; the rest of the section stays.
                    Timber.e(e);
                    table.addCell(createCenterAlignPdfCell(" "));
                }
            }
        }
        return table;
    }

    /**
     * Maps the test's TestName to a localized label; a name not listed keeps the one-space
     * default. For EXTERNAL the label is the lab test name stored on the test, which requires the
     * object to be an ExternalTest. A null name throws NullPointerException from the switch.
     */
    private String getTestName(Test testsConducted) {
        String testNameStr = " ";

        switch (testsConducted.getName()) {

            case TEMPERATURE:
                testNameStr = context.getString(R.string.temperature_test);
                break;
            case WBC_DIFF:
                testNameStr = context.getString(R.string.wbc_diff_test);
                break;
            case HEMOGLOBIN:
                testNameStr = context.getString(R.string.haemoglobin_test);
                break;
            case HEMOCUE:
                testNameStr = context.getString(R.string.hemocue);
                break;
            case BLOOD_PRESSURE:
                testNameStr = context.getString(R.string.blood_pressure_test);
                break;
            case PULSE_OXIMETER:
                testNameStr = context.getString(R.string.pulse_oximetry_test);
                break;
            case BLOOD_GLUCOSE:
                testNameStr = context.getString(R.string.blood_glucose_test);
                break;
            case CHOLESTEROL:
                testNameStr = context.getString(R.string.cholestrol_test);
                break;
            case URIC_ACID:
                testNameStr = context.getString(R.string.uric_acid_test);
                break;
            case BMI:
                testNameStr = context.getString(R.string.bmi_test);
                break;
            case PREGNANCY:
                testNameStr = context.getString(R.string.pregnancy_test);
                break;
            case BLOOD_GROUPING:
                testNameStr = context.getString(R.string.blood_grouping_test);
                break;
            case URINE:
                testNameStr = context.getString(R.string.urine_test);
                break;
            case DENGUE:
                testNameStr = context.getString(R.string.dengue_antigen_test);
                break;
            case MALARIA:
                testNameStr = context.getString(R.string.malaria_test);
                break;
            case WEIGHT:
                testNameStr = context.getString(R.string.weight_test);
                break;
            case MID_ARM_CIRCUMFERENCE:
                testNameStr = context.getString(R.string.mid_arm_circumference_test);
                break;
            case HIV:
                testNameStr = context.getString(R.string.hiv_test);
                break;
            case HEP_C:
                testNameStr = context.getString(R.string.hepatitis_c_test);
                break;
            case SYPHILIS:
                testNameStr = context.getString(R.string.syphilis_test);
                break;
            case CHIKUNGUNYA:
                testNameStr = context.getString(R.string.chikungunya_test);
                break;
            case HEP_B:
                testNameStr = context.getString(R.string.hepatitis_b_test);
                break;
            case TYPHOID:
                testNameStr = context.getString(R.string.typhoid_test);
                break;
            case TROPONIN_1:
                testNameStr = context.getString(R.string.troponin_i_test);
                break;
            case HEIGHT:
                testNameStr = context.getString(R.string.height_test);
                break;
            case ECG:
                testNameStr = context.getString(R.string.ecg_test);
                break;
            case LEPTOSPIRA:
                testNameStr = context.getString(R.string.leptospira_test);
                break;
            case DENGUE_ANTIBODY:
                testNameStr = context.getString(R.string.dengue_antibody_test);
                break;
            case HEP_A:
                testNameStr = context.getString(R.string.hepatitis_a_test);
                break;
            case ROTAVIRUS:
                testNameStr = context.getString(R.string.rotavirus_test);
                break;
            case EXTERNAL:
                testNameStr = ((ExternalTest) testsConducted).getPathlabTestName();
                break;
        }
        return testNameStr;
    }

    /**
     * Centered cell in the given font with 5 points of padding; used for the column headings.
     */
    private PdfPCell createBoldAlignPdfCell(String str, Font font) {
        PdfPCell cell = new PdfPCell(new Paragraph(str, font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Centered cell whose Times-Bold text is underlined 1 point thick, 2 points below the
     * baseline; getPoctResult uses it to mark a value outside the limits.
     */
    private PdfPCell createUnderlinedPdfCell(String urineresult) {
        Chunk chunk = new Chunk(urineresult, getDefaultFont());
        // a positive offset lifts the underline, a negative one lowers it
        chunk.setUnderline(1f, -2f);
        PdfPCell cell = new PdfPCell(new Paragraph(chunk));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5f);
        return cell;
    }

    private PdfPCell createJustifyAlignPdfCell(String str) {
        PdfPCell cell = new PdfPCell(new Paragraph(str));
        cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Centered cell in iText's default font with 5 points of padding; used for serial numbers and
     * for the blank result of a row that failed.
     */
    private PdfPCell createCenterAlignPdfCell(String str) {
        PdfPCell cell = new PdfPCell(new Paragraph(str));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Same as createCenterAlignPdfCell but in the given font, for the localized test names.
     */
    private PdfPCell createCenterAlignValuePdfCell(String str, Font font) {
        PdfPCell cell = new PdfPCell(new Paragraph(str, font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Returns the result cell for one test by comparing its TestName against each handled name in
     * turn; == is enough because TestName values are enum constants.
     */
    private PdfPCell getTestResultAndunit(Test testResults, Font font) {
        PdfPCell cellTestResultUnit = null;
        // The name decides the cast, so a test whose name does not match its class throws
        // ClassCastException, and createTestResultsTable then leaves that test's result blank. A
        // name not handled here returns null.
        if (testResults.getName() == TestName.TEMPERATURE) {
            TemperatureTest temperatureTest = (TemperatureTest) testResults;
            if (temperatureTest != null) {
                cellTestResultUnit = createPdfTestResultUnitCell(" ", temperatureTest.getResult() + " " + temperatureTest.getUnit(),font);
            }
        } else if (testResults.getName() == TestName.BLOOD_PRESSURE) {
            BloodPressureTest bloodPressureTest = (BloodPressureTest) testResults;
            if (bloodPressureTest != null) {
                // A heart rate of 0 is treated as absent, so only the systolic and diastolic lines
                // are printed; any other value adds a third line.
                if (bloodPressureTest.getHeartRate() == 0) {
                    cellTestResultUnit = createPdfTestBPResultUnitCell(context.getString(R.string.blood_pressure_unit_sys) + " ", String.valueOf(bloodPressureTest.getSys()),
                            context.getString(R.string.blood_pressure_unit_dia) + " ", String.valueOf(bloodPressureTest.getDia()),font);
                } else {
                    cellTestResultUnit = createPdfTestforThreeResultUnitCell(context.getString(R.string.blood_pressure_unit_sys) + " ",
                            String.valueOf(bloodPressureTest.getSys()), context.getString(R.string.blood_pressure_unit_dia) + " ",
                            String.valueOf(bloodPressureTest.getDia()),
                            context.getString(R.string.blood_pressure_unit_bmp) + " ",
                            String.valueOf(bloodPressureTest.getHeartRate()),font);
                }
            }
        } else if (testResults.getName() == TestName.WBC_DIFF) {
            WBCDiffTest wbcDiffTest = (WBCDiffTest) testResults;
            if (wbcDiffTest != null) {
                cellTestResultUnit = createPdfTestforWbcDiffResultUnitCell(wbcDiffTest,font);
            }
        } else if (testResults.getName() == TestName.MID_ARM_CIRCUMFERENCE) {
            MidArmCircumferenceTest midArmCircumferenceTest = (MidArmCircumferenceTest) testResults;
            if (midArmCircumferenceTest != null) {
                cellTestResultUnit = createPdfTestResultUnitCell("", midArmCircumferenceTest.getResult() + " " + midArmCircumferenceTest.getUnit(),font);
            }
        } else if (testResults.getName() == TestName.HEIGHT) {
            HeightTest heightTest = (HeightTest) testResults;
            if (heightTest != null) {
                cellTestResultUnit = createPdfTestResultUnitCell("", heightTest.getResult() + " " + heightTest.getUnit(),font);
            }
        } else if (testResults.getName() == TestName.HEMOGLOBIN) {
            HemoglobinTest hemoglobinTest = (HemoglobinTest) testResults;
            if (hemoglobinTest != null) {
                // Limits 7.0 and 26.0 go to getPoctResult. With unit g/dL, a result of 5.2 prints
                // as "< 7 g/dL" underlined, and 12.0 prints as "12.0 g/dL".
                cellTestResultUnit = getPoctResult(7.0, 26.0, hemoglobinTest.getUnit(), hemoglobinTest.getResult(),font, TestName.HEMOGLOBIN,"");
            }
        } else if (testResults.getName() == TestName.HEMOCUE) {
            HemocueTest hemocueTest = (HemocueTest) testResults;
            if (hemocueTest != null) {
                cellTestResultUnit = getPoctResult(7.0, 26.0, hemocueTest.getUnit(), hemocueTest.getResult(),font, TestName.HEMOCUE,"");
            }
        } else if (testResults.getName() == TestName.PULSE_OXIMETER) {
            PulseOximeterTest pulseOximeterTest = (PulseOximeterTest) testResults;
            if (pulseOximeterTest != null) {
                // The SpO2 value and unit are joined with no space, so 98 and "%" print as "98%";
                // the pulse rate uses the same unit label as the heart rate in blood pressure.
                cellTestResultUnit = createPdfTestSpo2ResultUnitCell(context.getString(R.string.spo2_label), pulseOximeterTest.getSpoValue() + pulseOximeterTest.getSpoUnit(),
                        context.getString(R.string.blood_pressure_unit_bmp) + " ", String.valueOf(pulseOximeterTest.getPulseRate()),font);

            }
        } else if (testResults.getName() == TestName.BLOOD_GLUCOSE) {
            BloodGlucoseTest bloodGlucoseTest = (BloodGlucoseTest) testResults;
            if (bloodGlucoseTest != null) {
                // The diet type, as String.valueOf of the stored value, is appended to whichever
                // text getPoctResult prints, in range or not.
                cellTestResultUnit = getPoctResult(10.0, 600.0, bloodGlucoseTest.getUnit(), bloodGlucoseTest.getResult(),font, TestName.BLOOD_GLUCOSE,String.valueOf(bloodGlucoseTest.getDietType()));
            }
        } else if (testResults.getName() == TestName.CHOLESTEROL) {
            CholesterolTest cholesterolTest = (CholesterolTest) testResults;
            if (cholesterolTest != null) {
                cellTestResultUnit = getPoctResult(100.0, 400.0, cholesterolTest.getUnit(), cholesterolTest.getResult(),font, TestName.CHOLESTEROL,"");
            }
        } else if (testResults.getName() == TestName.URIC_ACID) {
            UricAcidTest uricAcidTest = (UricAcidTest) testResults;
            if (uricAcidTest != null) {
                cellTestResultUnit = getPoctResult(3.0, 20.0, uricAcidTest.getUnit(), uricAcidTest.getResult(),font, TestName.URIC_ACID,"");
            }
        } else if (testResults.getName() == TestName.BMI) {
            BmiTest bmiTest = (BmiTest) testResults;
            if (bmiTest != null) {
                cellTestResultUnit = createPdfTestBMIResultUnitCell(bmiTest,font);
            }
        } else if (testResults.getName() == TestName.WEIGHT) {
            WeightTest weightTest = (WeightTest) testResults;
            if (weightTest != null) {
                cellTestResultUnit = createPdfTestResultUnitCell("", String.valueOf(weightTest.getResult()) + " " + weightTest.getUnit(),font);
            }
        } else if (testResults.getName() == TestName.HEP_C) {
            // The same rule picks the result for every RDT test. When not mismatched, the machine
            // result is printed alone. When mismatched, the machine result plus fromHub is printed
            // if the machine result is valid, or else the user's result plus fromUser.
            HepCTest hepCTest = (HepCTest) testResults;
            if (hepCTest != null) {
                if (hepCTest.isMismatched()) {
                    if (hepCTest.isMachineResultValid()) {
                        // In this first group the suffix is appended with no space, so "Positive"
                        // and a suffix S give "PositiveS"; from CHIKUNGUNYA on, a space is put
                        // between them.
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(hepCTest.getRdtResult()) + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(hepCTest.getUserRdtResult()) + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(hepCTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.DENGUE) {
            DengueTest dengueTest = (DengueTest) testResults;
            if (dengueTest != null) {
                if (dengueTest.isMismatched()) {
                    if (dengueTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(dengueTest.getRdtResult()) + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(dengueTest.getUserRdtResult()) + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(dengueTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.MALARIA) {
            MalariaTest malariaTest = (MalariaTest) testResults;
            if (malariaTest != null) {
                if (malariaTest.isMismatched()) {
                    if (malariaTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(malariaTest.getRdtResult()) + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(malariaTest.getUserRdtResult()) + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(malariaTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.HIV) {
            HivTest hivTest = (HivTest) testResults;
            if (hivTest != null) {
                if (hivTest.isMismatched()) {
                    if (hivTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(hivTest.getRdtResult()) + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(hivTest.getUserRdtResult()) + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(hivTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.SYPHILIS) {
            SyphilisTest syphilisTest = (SyphilisTest) testResults;
            if (syphilisTest != null) {
                if (syphilisTest.isMismatched()) {
                    if (syphilisTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(syphilisTest.getRdtResult()) + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(syphilisTest.getUserRdtResult()) + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(syphilisTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.PREGNANCY) {
            PregnancyTest pregnancyTest = (PregnancyTest) testResults;
            if (pregnancyTest != null) {
                if (pregnancyTest.isMismatched()) {
                    if (pregnancyTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(pregnancyTest.getRdtResult()) + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(pregnancyTest.getUserRdtResult()) + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell(" ", getRdtResultMapping(pregnancyTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.CHIKUNGUNYA) {
            ChikungunyaTest chikungunyaTest = (ChikungunyaTest) testResults;
            if (chikungunyaTest != null) {
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid()) {
                        // Here and in the RDT tests below, a space separates the result from the
                        // suffix, and the first cell part is empty rather than a space.
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()) + " " + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getUserRdtResult()) + " " + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.TYPHOID) {
            TyphoidTest chikungunyaTest = (TyphoidTest) testResults;
            if (chikungunyaTest != null) {
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()) + " " + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getUserRdtResult()) + " " + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.TROPONIN_1) {
            TroponinTest troponinTest = (TroponinTest) testResults;
            if (troponinTest != null) {
                if (troponinTest.isMismatched()) {
                    if (troponinTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(troponinTest.getRdtResult()) + " " + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(troponinTest.getUserRdtResult()) + " " + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(troponinTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.HEP_B) {
            HepBTest chikungunyaTest = (HepBTest) testResults;
            if (chikungunyaTest != null) {
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()) + " " + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getUserRdtResult()) + " " + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.LEPTOSPIRA) {
            LeptospiraTest chikungunyaTest = (LeptospiraTest) testResults;
            if (chikungunyaTest != null) {
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()) + " " + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getUserRdtResult()) + " " + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.HEP_A) {
            HepATest chikungunyaTest = (HepATest) testResults;
            if (chikungunyaTest != null) {
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()) + " " + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getUserRdtResult()) + " " + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.DENGUE_ANTIBODY) {
            DengueAntibodyTest chikungunyaTest = (DengueAntibodyTest) testResults;
            if (chikungunyaTest != null) {
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()) + " " + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getUserRdtResult()) + " " + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.ROTAVIRUS) {
            RotaVirusTest chikungunyaTest = (RotaVirusTest) testResults;
            if (chikungunyaTest != null) {
                if (chikungunyaTest.isMismatched()) {
                    if (chikungunyaTest.isMachineResultValid()) {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()) + " " + fromHub,font);
                    } else {
                        cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getUserRdtResult()) + " " + fromUser,font);
                    }
                } else {
                    cellTestResultUnit = createPdfTestResultUnitCell("", getRdtResultMapping(chikungunyaTest.getRdtResult()),font);
                }
            }
        } else if (testResults.getName() == TestName.URINE) {
            UrineTest urinalysisTest = (UrineTest) testResults;
            if (urinalysisTest != null) {
                // The two-line glucose and protein text goes into the Times-Bold part of the cell.
                String urinResult = getUrinResult(urinalysisTest);
                cellTestResultUnit = createPdfTestResultUnitCell("", urinResult,font);
            }
        } else if (testResults.getName() == TestName.BLOOD_GROUPING) {
            BloodGroupTest bloodGroupTest = (BloodGroupTest) testResults;
            if (bloodGroupTest != null) {
                // String.valueOf prints a null result as the text "null".
                cellTestResultUnit = createPdfTestResultUnitCell("", String.valueOf(bloodGroupTest.getBloodGroupResult()),font);
            }
        } else if (testResults.getName() == TestName.ECG) {
            EcgTest ecgTest = (EcgTest) testResults;
            if (ecgTest != null) {
                // A null ECG data object throws NullPointerException here, which
                // createTestResultsTable catches, leaving a blank result for this row.
                cellTestResultUnit = createEcgPdfTestResultUnitCell(String.valueOf(ecgTest.getEcgData().getComments()), " ",font);
            }
        } else if (testResults.getName() == TestName.EXTERNAL) {
            ExternalTest externalTest = (ExternalTest) testResults;
            if (externalTest != null) {
                // External results go through the ECG builder, so both parts are in Times-Bold,
                // with a blank unit.
                cellTestResultUnit = createEcgPdfTestResultUnitCell(String.valueOf(externalTest.getResult()), " ",font);

            }
        }
        return cellTestResultUnit;
    }

    /**
     * Formats a point-of-care value against a measuring range. A result below min shows as "< min
     * unit diet" and one above max as "> max unit diet", both with the limit rounded to a whole
     * number and underlined. A result within the range, limits included, shows as the double
     * itself with its unit and diet type. The unit must not be null, and an empty dietType leaves
     * a trailing space.
     */
    public PdfPCell getPoctResult(Double min, Double max, String unit, double result, Font font, TestName testName,String dietType) {

        PdfPCell cellPoctResultUnit;
        String lowValue;
        String HighValue;
        // Matching is on "mmol" or "MMOL" only, so a unit written "Mmol/L" takes the unconverted
        // branch.
        if (unit.contains("mmol") || unit.contains("MMOL")) {
            // limits are given in mg/dL (g/dL for hemoglobin), convert them to mmol/L with the factor for this analyte
            double factor = testName.mmolFactor();
            // With a factor f from the TestName, a 10.0 to 600.0 range becomes 10f to 600f; the
            // result is compared as stored, without conversion.
            Double mmMinValue = min * factor;
            Double mmMaxValue = max * factor;
            if (result < mmMinValue) {
                // Math.round drops the fraction of the converted limit, so a limit of 3.6 prints
                // as "< 4" and one of 0.4 prints as "< 0".
                lowValue = "< " + Math.round(mmMinValue) + " " + unit;
                cellPoctResultUnit = createUnderlinedPdfCell(lowValue+" "+dietType);
            } else if (result > mmMaxValue) {
                HighValue = "> " + Math.round(mmMaxValue) + " " + unit;
                cellPoctResultUnit = createUnderlinedPdfCell(HighValue+" "+dietType);
            } else {
                cellPoctResultUnit = createPdfTestResultUnitCell("", result + " " + unit+" "+dietType,font);
            }
        } else {

            // Without mmol the limits are used as given: a glucose result of 650 against a max of
            // 600 gives "> 600" followed by the unit and diet type.
            if (result < min) {
                lowValue = "< " + Math.round(min) + " " + unit;
                cellPoctResultUnit = createUnderlinedPdfCell(lowValue+" "+dietType);
            } else if (result > max) {
                HighValue = "> " + Math.round(max) + " " + unit;
                cellPoctResultUnit = createUnderlinedPdfCell(HighValue+" "+dietType);
            } else {
                cellPoctResultUnit = createPdfTestResultUnitCell("", result + " " + unit + " "+dietType,font);
            }
        }

        return cellPoctResultUnit;
    }



    /**
     * Builds the two-line urine text "Glucose : G" then "Protein : P", each value mapped to plus
     * signs, "Trace" or "Negative". When the test is mismatched, each analyte picks its machine or
     * user value by its own validity flag, so glucose can come from the machine and protein from
     * the user. Any other RdtResult prints as "Negative", and a null one throws
     * NullPointerException from the switch, which createTestResultsTable turns into a blank cell.
     */
    public String getUrinResult(UrineTest urinalysisTest) {

        RdtResult glucoseResult;
        RdtResult proteinResult = RdtResult.Negative;
        RdtResult defaultValue = RdtResult.Negative;
        if (urinalysisTest.isMismatched()) {
            if (urinalysisTest.isMachineProteinResultValid()) {
                proteinResult = urinalysisTest.getRdtResultProtein();
            } else {
                proteinResult = urinalysisTest.getUserRdtResultProtein();
            }
            if (urinalysisTest.isMachineGlucoseResultValid()) {
                glucoseResult = urinalysisTest.getRdtResultGlucose();
            } else {
                glucoseResult = urinalysisTest.getUserRdtResultGlucose();
            }
        } else {
            glucoseResult = urinalysisTest.getRdtResultGlucose();
            proteinResult = urinalysisTest.getRdtResultProtein();
        }
        String pLabel = "";
        String gLabel = "";

        switch (proteinResult) {
            case Plus1:
                pLabel = "+";
                break;
            case Plus2:
                pLabel = "++";
                break;
            case Plus3:
                pLabel = "+++";
                break;
            case Plus4:
                pLabel = "++++";
                break;
            case Trace:
                pLabel = "Trace";
                break;
            case Negative:
                pLabel = "Negative";
                break;
            default:
                pLabel = "Negative";
                break;
        }
        switch (glucoseResult) {
            case Plus1:
                gLabel = "+";
                break;
            case Plus2:
                gLabel = "++";
                break;
            case Plus3:
                gLabel = "+++";
                break;
            case Plus4:
                gLabel = "++++";
                break;
            case Trace:
                gLabel = "Trace";
                break;
            case Negative:
                gLabel = "Negative";
                break;
            default:
                gLabel = "Negative";
                break;
        }
        // These labels are fixed English text, unlike the localized strings elsewhere; Plus2
        // glucose and Trace protein give "Glucose : ++", a line break, then "Protein : Trace".
        return "Glucose : " + gLabel + "\n" + "Protein : " + pLabel;
    }


    /**
     * Turns an RdtResult into report text: Plus1 to Plus4 become one to four plus signs, and the
     * other listed values print their own names. A value not listed yields a single space, and
     * null throws NullPointerException from the switch.
     */
    private String getRdtResultMapping(RdtResult rdtResult) {
        String result = " ";
        switch (rdtResult) {
            case Plus1:
                result = "+";
                break;
            case Plus2:
                result = "++";
                break;
            case Plus3:
                result = "+++";
                break;
            case Plus4:
                result = "++++";
                break;
            case Trace:
                result = "Trace";
                break;
            case Negative:
                result = "Negative";
                break;
            case Invalid:
                result = "Invalid";
                break;
            case Positive:
                result = "Positive";
                break;
            case Positive1:
                result = "Positive1";
                break;
            case Positive2:
                result = "Positive2";
                break;
            case Positive12:
                result = "Positive12";
                break;

        }
        return result;

    }

    /**
     * Builds the footer drawn by createPdf: a blank line, the printed-on line with today's date,
     * the disclaimer heading and the disclaimer text. Its height, and so its position on the page,
     * grows with the length of the disclaimer text. Cells added as paragraphs use the default
     * cell, made borderless here; the date cell sets its own border.
     */
    private PdfPTable createFooterTable(Font font) {
        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(510);
        table.setLockedWidth(true);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.setFooterRows(10);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.setSpacingAfter(5);
        Paragraph paragraphSpace = new Paragraph(Chunk.NEWLINE);
        table.addCell(paragraphSpace);
        String date = getCurrentDate();
        PdfPCell cellDate = createPdfCell(this.context.getString(R.string.text_printed_on) + " ", date + "\n", Element.ALIGN_LEFT, font);
        table.addCell(cellDate);
        Paragraph paragraphDiscliamer = new Paragraph(this.context.getString(R.string.pdf_discliamer), font);
        table.addCell(paragraphDiscliamer);
        Paragraph paragraphDiscliamerData = new Paragraph(this.context.getString(R.string.pdf_discliamer_text), font);
        table.addCell(paragraphDiscliamerData);
        return table;
    }


    /**
     * Formats hours and minutes on a 24-hour clock with the English locale, so quarter past two in
     * the afternoon prints as "14:15"; null gives a single space.
     */
    public static String dateToTimeStringConversion(Date date) {
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String strDt = " ";
        if (date != null) {
            try {
                strDt = dateformat.format(date);
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
        return strDt;
    }

    /**
     * Formats as dd/MM/yyyy with the English locale, so day 5 of month 3 prints as 05/03 followed
     * by the four-digit year; null gives a single space. A formatter is made per call, which keeps
     * this static method free of shared SimpleDateFormat state, since that class does not guard
     * its state between threads.
     */
    public static String dateToStringConversion(Date date) {

        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String strDt = " ";
        if (date != null) {
            try {
                strDt = dateformat.format(date);
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
        return strDt;
    }

    /**
     * Today's date as dd/MM/yyyy, from the device clock in the default time zone; a single space
     * if anything throws.
     */
    public static String getCurrentDate() {
        String strDt = " ";
        try {
            strDt = dateToStringConversion(Calendar.getInstance().getTime());
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return strDt;
    }

    /**
     * Keeps one test per TestName, the one nearest the end of the list, with the survivors in
     * their original order. It works on the list passed in, reversing and removing in place, so
     * the caller's list is changed and the same object is returned; the list must be modifiable.
     * For example, [A1, B1, A2] reverses to [A2, B1, A1], A1 is removed, and reversing back gives
     * [B1, A2]. The nested scan takes quadratic time.
     */
    public static List<Test> deDuplicateTests(List<Test> allTests) {
        List<Test> testList = allTests;
        // reversed so that the last test of each name is the one kept
        Collections.reverse(testList);
        for (int i = 0; i < testList.size(); i++) {
            for (int j = i + 1; j < testList.size(); j++) {
                if (testList.get(i).getName().equals(testList.get(j).getName())) {
                    testList.remove(j);
                    // After a removal the next element has shifted into position j, so j is
                    // stepped back to check it too; without this, two matches in a row would let
                    // the second survive.
                    j--;
                }
            }
        }
        Collections.reverse(testList);
        return testList;
    }

    /* returns true if the list contains the given TestName at least minReps times.
       a null list or null name returns false
       */
    public static boolean containsDuplicate(List<Test> allTests, TestName testName, int minReps) {
        // Counting stops at the first match that reaches minReps, so for A with minReps 2 in [A,
        // B, A] it returns true on the third element. A minReps of 0 or less still needs one
        // match, since the count is compared only after a match. Any exception, such as a test
        // with a null name, is swallowed and the result is false.
        int numberOfTimes = 0;
        if (allTests != null && testName != null) {
            try {
                for (int i = 0; i < allTests.size(); i++) {
                    TestName testName1 = allTests.get(i).getName();
                    if (testName1.equals(testName)) {
                        numberOfTimes += 1;
                        if (numberOfTimes >= minReps) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {

            }
            return false;
        } else {
            return false;
        }
    }

    //concatenate given list of files
    public static String concatenatePdfs(List<File> list, File file) {
        FileOutputStream fileOutputStream = null;
        List<PdfReader> readers = new ArrayList<>();
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
            document.open();
            PdfContentByte cb = writer.getDirectContent();

            for (File paths : list) {
                // PdfReader reads the whole stream when it is built, so the input stream can be
                // closed right away.
                FileInputStream inputStream = new FileInputStream(paths);
                PdfReader reader;
                try {
                    reader = new PdfReader(inputStream);
                } finally {
                    inputStream.close();
                }
                // Readers stay open until after document.close, in the finally block, because
                // imported pages are copied into the output when the document is written out.
                readers.add(reader);
                for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                    // newPage on the still-empty first page is ignored by iText, so no blank page
                    // leads the file; after that, each call starts one output page per source
                    // page.
                    document.newPage();
                    PdfImportedPage page = writer.getImportedPage(reader, i);
                    cb.addTemplate(page, 0, 0);
                }
            }

            fileOutputStream.flush();
            // With an empty list no page gets content, and iText's close then throws because the
            // document has no pages, which lands in the catch below.
            document.close();
            fileOutputStream.close();
            return file.getPath();
        } catch (Exception e) {
            EventBus.getDefault().post(new PdfFileCreationEvent(null));
            return null;
        } finally {
            // Runs on success and failure alike; closing the stream again after a successful close
            // does nothing.
            for (PdfReader reader : readers) {
                reader.close();
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    //get a list of generated image pdfs from ecg tests conducted in given tests list
    public static List<File> getECGReportList(List<Test> tests, File dirFile) {
        if (tests != null) {
            List<File> files = new ArrayList<>();
            files.add(dirFile);
            for (int i = 0; i < tests.size(); i++) {
                if (tests.get(i).getName().equals(TestName.ECG)) //if contains ecg test conducted
                {
                    //query ecg test asset
                    TestAssetsDB testAssetsDB = AppApplication.getDatabaseManager().GetSession().getTestAssetsDBDao().queryBuilder().where(TestAssetsDBDao.Properties.TestId.eq(tests.get(i).getId())).unique();
                    if (testAssetsDB != null && testAssetsDB.getAsset1() != null && testAssetsDB.getAsset1().length > 50) {
                        //asset found in db
                        //make a temporary file at mainFolderName + "/ecgTemp<index>.pdf"
                        try {
                            File folder = new File(Environment.getExternalStorageDirectory() + mainFolderName);
                            if (!folder.exists())
                                folder.mkdir();
                            String filepath = Environment.getExternalStorageDirectory() + mainFolderName + "/ecgTemp" + i + ".pdf";
                            File file = new File(filepath);
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();
                            //save the asset bytes as a pdf to be concatenated to the main list
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            // The stream is closed even when the write fails, and the file is
                            // added to the list only after a complete write.
                            try {
                                fileOutputStream.write(testAssetsDB.getAsset1());
                            } finally {
                                fileOutputStream.close();
                            }
                            files.add(file);
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                }
            }
            return files;

        } else {
            return new ArrayList<File>();
        }
    }


}
