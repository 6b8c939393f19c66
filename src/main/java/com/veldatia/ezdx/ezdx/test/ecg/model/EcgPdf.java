/*
 * Builds a landscape A4 PDF report of an ECG recording on external storage, from an EcgData
 * snapshot and a bitmap of the trace. The constructor captures the app context, a session manager
 * and the current patient, whose first name goes into the file name. createPdf creates the folders
 * and names the file, then calls getEcgData, when data is present, to turn the data into display
 * strings. It then lays out one fixed-width table: a four-column header row (patient, recording,
 * measurements, interpretation), a blank row, and the image cell from createImageCell. Fields
 * start at defaults, so any value that is missing prints as those defaults.
 */
package com.veldatia.ezdx.ezdx.test.ecg.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.EcgData;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class EcgPdf {

    /**
     * Both folder names begin with a slash, so appending them to the external storage root gives
     * root/EZDX/ECG report.
     */
    private final String mainFolderName = "/EZDX";
    private final String subFolderName = "/ECG report";
    private String pdfFileName = "";
    private String patientName = "";
    private String pid = "";
    /**
     * Unlike the other fields, which default to empty, the ID defaults to "-". It is printed as is
     * when the ECG data has a null or empty MRN.
     */
    private String mrn = "-";
    private String gender = "";
    private String dob = "";
    private String height = "";
    private String weight = "";
    private String recorded = "";
    private String device = "";
    private String location = "";
    private String heartRate= "";
    private String pDuration = "";
    private String prInterval = "";
    private String qrsDuration = "";
    private String qtInterval = "";
    private String tDuration = "";
    private String pqrstAxis = "";
    private String interpretationData = "";
    private Context context;
    private SessionManager manager;
    private Patient patient;
    /**
     * Package-private and may be null; createPdf then skips getEcgData and the report shows only
     * the defaults.
     */
    EcgData ecgData;
    private Bitmap ecgBitmap;

    /**
     * The patient is read from the session here, not in createPdf, so a later change of session
     * patient does not change the file name.
     */
    public EcgPdf(Bitmap bp,EcgData ecgData)
    {
        context = AppApplication.getInstance();
        manager = new SessionManager(context);
        patient = manager.getCurrentPatient();
        this.ecgData = ecgData;
        ecgBitmap = bp;
    }

    /**
     * Empty until createPdf runs. After that it holds the path of the last report, or empty if
     * that run hit a caught DocumentException or IOException.
     */
    public String getPdfFileName(){
        return pdfFileName;
    }

    /**
     * Returns the full path of the report, or an empty string if the report could not be written.
     */
    public String createPdf(){
        Font fontHeading = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
        Font fontSubHeading = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD, BaseColor.BLACK);

        // mkdir creates a single level, which is why the main folder is made before the sub
        // folder.
        File pdfFolder = new File(Environment.getExternalStorageDirectory() + mainFolderName);

        try{
            // The mkdir results are not checked; if a folder is absent, new FileOutputStream
            // throws FileNotFoundException, an IOException, which reaches the outer catch and
            // clears the path.
            if(!pdfFolder.exists()){
                pdfFolder.mkdir();
            }
            pdfFolder = new File(Environment.getExternalStorageDirectory() + mainFolderName + subFolderName);
            if (!pdfFolder.exists()) {
                pdfFolder.mkdir();
            }
            // The time part is Date.toString output, which has spaces and colons and second
            // resolution. Two reports for the same first name in the same second therefore share
            // one path.
            pdfFileName = Environment.getExternalStorageDirectory() + mainFolderName + subFolderName + "/" + patient.getFirstName() + " ECG-" + Calendar.getInstance().getTime()
                     + ".pdf";
            File myFile = new File(pdfFileName);
            try{
                // createNewFile only returns false when the file exists; that and a printed
                // IOException both let the run continue, since FileOutputStream creates or
                // truncates the file itself.
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // This must run before the cells are built, because each cell copies the field's value
            // at the moment it is created.
            if(ecgData != null) {
                getEcgData();
            }

            // Rotating A4 gives 842 by 595 points. setMargins takes left, right, top and bottom,
            // so there are 50 points left and top, 10 right and none at the bottom.
            Document document = new Document(PageSize.A4.rotate());
            document.setMargins(50f, 10f, 50f, 0f);
            try{
                // The writer has to be bound to the document before open(), or the added content
                // would not go to the file.
                PdfWriter.getInstance(document, new FileOutputStream(myFile));

                document.open();

                // Locked at 750 points: 842 minus the 50 and 10 point side margins leaves 782, so
                // the table fits with room to spare.
                PdfPTable mainTable = new PdfPTable(1);
                mainTable.getDefaultCell().setPadding(0);
                mainTable.setTotalWidth(750f);
                mainTable.setLockedWidth(true);
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // Four columns of equal default width; the four nested single-column tables fill
                // them left to right, in the order they are added below.
                PdfPTable subTable = new PdfPTable(4);
                subTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                subTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                PdfPTable patientTable = new PdfPTable(1);
                patientTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                patientTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                PdfPCell patientHead = new PdfPCell(new Paragraph("Patient Details",fontSubHeading));
                patientHead.setBorder(Rectangle.NO_BORDER);
                patientHead.setHorizontalAlignment(Element.ALIGN_LEFT);
                patientHead.setVerticalAlignment(Element.ALIGN_LEFT);

                // The local cell shadows the patientName field, so "this." is needed to read the
                // string.
                PdfPCell patientName = new PdfPCell(new Paragraph("Name  : "+ this.patientName ,fontHeading));
                patientName.setBorder(Rectangle.NO_BORDER);
                patientName.setHorizontalAlignment(Element.ALIGN_LEFT);
                patientName.setVerticalAlignment(Element.ALIGN_LEFT);

                PdfPCell patientID = new PdfPCell(new Paragraph("ID  : "+ this.mrn ,fontHeading));
                patientID.setBorder(Rectangle.NO_BORDER);
                patientID.setHorizontalAlignment(Element.ALIGN_LEFT);
                patientID.setVerticalAlignment(Element.ALIGN_LEFT);

                PdfPCell patientGender = new PdfPCell(new Paragraph("Gender  : "+ this.gender ,fontHeading));
                patientGender.setBorder(Rectangle.NO_BORDER);
                patientGender.setHorizontalAlignment(Element.ALIGN_LEFT);
                patientGender.setVerticalAlignment(Element.ALIGN_LEFT);

                PdfPCell patientDob = new PdfPCell(new Paragraph("Date of Birth  : "+ this.dob ,fontHeading));
                patientDob.setBorder(Rectangle.NO_BORDER);
                patientDob.setHorizontalAlignment(Element.ALIGN_LEFT);
                patientDob.setVerticalAlignment(Element.ALIGN_LEFT);

                patientTable.addCell(patientHead);
                patientTable.addCell(patientName);
                patientTable.addCell(patientID);
                patientTable.addCell(patientGender);
                patientTable.addCell(patientDob);


                PdfPTable recordTable = new PdfPTable(1);
                recordTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                recordTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                PdfPCell recordHead = new PdfPCell(new Paragraph("Recording Details",fontSubHeading));
                recordHead.setBorder(Rectangle.NO_BORDER);
                recordHead.setHorizontalAlignment(Element.ALIGN_LEFT);
                recordHead.setVerticalAlignment(Element.ALIGN_LEFT);

                PdfPCell recordDate = new PdfPCell(new Paragraph("Recorded  : "+ this.recorded ,fontHeading));
                recordDate.setBorder(Rectangle.NO_BORDER);
                recordDate.setHorizontalAlignment(Element.ALIGN_LEFT);
                recordDate.setVerticalAlignment(Element.ALIGN_LEFT);

                PdfPCell recordDevice = new PdfPCell(new Paragraph("Device  : "+ this.device ,fontHeading));
                recordDevice.setBorder(Rectangle.NO_BORDER);
                recordDevice.setHorizontalAlignment(Element.ALIGN_LEFT);
                recordDevice.setVerticalAlignment(Element.ALIGN_LEFT);
                PdfPCell recordLocation = new PdfPCell(new Paragraph("Location  : " + this.location ,fontHeading));
                recordLocation.setBorder(Rectangle.NO_BORDER);
                recordLocation.setHorizontalAlignment(Element.ALIGN_LEFT);
                recordLocation.setVerticalAlignment(Element.ALIGN_LEFT);

                recordTable.addCell(recordHead);
                recordTable.addCell(recordDate);
                recordTable.addCell(recordDevice);
                recordTable.addCell(recordLocation);


                PdfPTable measureTable = new PdfPTable(1);
                measureTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                measureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                PdfPCell measureHead = new PdfPCell(new Paragraph("Measurements",fontSubHeading));
                measureHead.setBorder(Rectangle.NO_BORDER);
                measureHead.setHorizontalAlignment(Element.ALIGN_LEFT);
                measureHead.setVerticalAlignment(Element.ALIGN_LEFT);

                // The units are appended unconditionally, so an empty value prints as just the
                // label and unit.
                PdfPCell measureHr = new PdfPCell(new Paragraph("Heart Rate  : "+ this.heartRate +" bpm" ,fontHeading));
                measureHr.setBorder(Rectangle.NO_BORDER);
                measureHr.setHorizontalAlignment(Element.ALIGN_LEFT);
                measureHr.setVerticalAlignment(Element.ALIGN_LEFT);
                PdfPCell measureDpd = new PdfPCell(new Paragraph("P Duration  : "+ this.pDuration +" ms" ,fontHeading));
                measureDpd.setBorder(Rectangle.NO_BORDER);
                measureDpd.setHorizontalAlignment(Element.ALIGN_LEFT);
                measureDpd.setVerticalAlignment(Element.ALIGN_LEFT);
                PdfPCell measurePRinterval = new PdfPCell(new Paragraph("PR Interval  : "+ this.prInterval +" ms" ,fontHeading));
                measurePRinterval.setBorder(Rectangle.NO_BORDER);
                measurePRinterval.setHorizontalAlignment(Element.ALIGN_LEFT);
                measurePRinterval.setVerticalAlignment(Element.ALIGN_LEFT);
                PdfPCell measureQRSduration = new PdfPCell(new Paragraph("QRS Duration  : "+ this.qrsDuration +" ms" ,fontHeading));
                measureQRSduration.setBorder(Rectangle.NO_BORDER);
                measureQRSduration.setHorizontalAlignment(Element.ALIGN_LEFT);
                measureQRSduration.setVerticalAlignment(Element.ALIGN_LEFT);
                PdfPCell measureQTinterval = new PdfPCell(new Paragraph("QT Interval  : "+ this.qtInterval +" ms" ,fontHeading));
                measureQTinterval.setBorder(Rectangle.NO_BORDER);
                measureQTinterval.setHorizontalAlignment(Element.ALIGN_LEFT);
                measureQTinterval.setVerticalAlignment(Element.ALIGN_LEFT);

                measureTable.addCell(measureHead);
                measureTable.addCell(measureHr);
                measureTable.addCell(measureDpd);
                measureTable.addCell(measurePRinterval);
                measureTable.addCell(measureQRSduration);
                measureTable.addCell(measureQTinterval);

                PdfPTable interpretation = new PdfPTable(1);
                interpretation.setHorizontalAlignment(Element.ALIGN_LEFT);
                interpretation.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                PdfPCell interpretationHead = new PdfPCell(new Paragraph("Interpretation",fontSubHeading));
                interpretationHead.setBorder(Rectangle.NO_BORDER);
                interpretationHead.setHorizontalAlignment(Element.ALIGN_LEFT);
                interpretationHead.setVerticalAlignment(Element.ALIGN_LEFT);

                // Concatenating with "" makes a null interpretation print as the text "null"
                // rather than passing null to Paragraph.
                PdfPCell interpretationResult = new PdfPCell(new Paragraph(""+this.interpretationData ,fontHeading));
                interpretationResult.setBorder(Rectangle.NO_BORDER);
                interpretationResult.setHorizontalAlignment(Element.ALIGN_LEFT);
                interpretationResult.setVerticalAlignment(Element.ALIGN_LEFT);

                interpretation.addCell(interpretationHead);
                interpretation.addCell(interpretationResult);

                // Each nested table is wrapped in its own borderless cell; otherwise the nested
                // table would get PdfPCell's default border.
                PdfPCell firstColumn = new PdfPCell(patientTable);
                firstColumn.setBorder(Rectangle.NO_BORDER);
                subTable.addCell(firstColumn);
                PdfPCell secondColumn = new PdfPCell(recordTable);
                secondColumn.setBorder(Rectangle.NO_BORDER);
                subTable.addCell(secondColumn);
                PdfPCell thirdColumn = new PdfPCell(measureTable);
                thirdColumn.setBorder(Rectangle.NO_BORDER);
                subTable.addCell(thirdColumn);
                PdfPCell fourthColumn = new PdfPCell(interpretation);
                fourthColumn.setBorder(Rectangle.NO_BORDER);
                subTable.addCell(fourthColumn);

                subTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                PdfPCell tableCell = new PdfPCell(subTable);
                tableCell.setBorder(Rectangle.NO_BORDER);

                mainTable.addCell(tableCell);
                // The Phrase goes through mainTable's default cell, whose border was removed at
                // table setup, so this spacer row draws no lines.
                mainTable.addCell(new Phrase(new Chunk(Chunk.NEWLINE)));

                PdfPTable imageTable = new PdfPTable(1);
                // Leaves 30 points above the trace; the image cell is the only cell in this table.
                imageTable.setSpacingBefore(30);
                imageTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                PdfPCell image = createImageCell();
                imageTable.addCell(image);
                PdfPCell tableImageCell = new PdfPCell(imageTable);
                tableImageCell.setBorder(Rectangle.NO_BORDER);
                mainTable.addCell(tableImageCell);

                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                // The whole layout is added in one call; close() then finishes and writes the PDF
                // to the stream opened above.
                document.add(mainTable);

                document.close();

            }catch (DocumentException e) {
                e.printStackTrace();
                pdfFileName = "";
            }
        }catch (IOException e) {
            e.printStackTrace();
            pdfFileName = "";
        }

        // The path is returned only when the document was written; a failed step leaves it empty.
        return pdfFileName;
    }

    // Copies the ECG data into the report fields; missing values keep their defaults.
    private void getEcgData(){
        // Any exception ends the copying early. Fields assigned before it keep their new values,
        // later ones keep defaults, and the report is still built.
        try {
            patientName = ecgData.getName();
            if(!TypeWrapper.isStringNullorEmpty(ecgData.getMRN())) {
                mrn = ecgData.getMRN();
            }
            if(ecgData.getGender() != null) {
                gender = ecgData.getGender().name();
            }
            if(ecgData.getDateOfBirth() != null) {
                dob = CommonFunc.dateToStringConversion(ecgData.getDateOfBirth());
            }
            // String.valueOf on a wrapper object gives "null" for null and the number's text
            // otherwise, so these four lines need no null checks.
            height = String.valueOf(ecgData.getHeight());
            weight = String.valueOf(ecgData.getWeight());
            if(ecgData.getRecorded() != null) {
                recorded = CommonFunc.dateToDateTimeStringConversion(ecgData.getRecorded());
            }
            if(!TypeWrapper.isStringNullorEmpty(ecgData.getDevice())) {
                device = ecgData.getDevice();
            }
            heartRate = String.valueOf(ecgData.getHeartRate());
            pDuration = String.valueOf(ecgData.getpDuration());
            prInterval = String.valueOf(ecgData.getPrInterval());
            qrsDuration = String.valueOf(ecgData.getQrsDuration());
            qtInterval = String.valueOf(ecgData.getQtInterval());

            // Assigned without a null check; createPdf's "" concatenation handles a null here.
            interpretationData = ecgData.getComments();
            // Last: a patient with no address has no location, and the values above are kept.
            location = ecgData.getLocation().getCity();
        } catch (Exception ex) {

        }
    }

    /**
     * Turns the ECG bitmap into a borderless, centred table cell holding the trace as a PNG image.
     */
    public PdfPCell createImageCell(){
        Image image = null;
        try {
            // convert the bitmap into byte array in png format
            Bitmap resampleImage = ecgBitmap;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument of 50 and the full bitmap
            // is kept.
            resampleImage.compress(Bitmap.CompressFormat.PNG, 50, stream);
            // convert byte array into the image
            image = Image.getInstance(stream.toByteArray());
            // 100 percent maps one bitmap pixel to one point. The PdfPCell(image, true)
            // constructor below then fits the image to the cell width, so a large bitmap shrinks
            // to the table width.
            image.scalePercent(100);
        } catch (IOException ex) {
        } catch (BadElementException ex) {
        }

        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

}
