/*
 * Builds an A4 PDF of patient health cards, two per row, under EZDX/HealthCard on external
 * storage, and reports progress through a system notification. createPdf drives the work. It shows
 * an in-progress notification, prepares the folders and file, then walks the patient list in
 * pairs. generateTable lays out each row, and generateInnerTable lays out each card, drawing
 * images from createImageCell and createProfileCell. Every card shares the same center and QR
 * bitmap, and the first patient names the file. On success the notification becomes a tap-to-open
 * link. On failure it is cancelled and null is posted on the default EventBus.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IdCardCreator {

    /**
     * Application context from AppApplication, used for string and drawable resources and for the
     * notification service.
     */
    Context context;
    Patient patient;
    /**
     * Each patient gets one card, in list order: left to right, then down the page.
     */
    private List<Patient> patientList;
    Center centerDetails;
    /**
     * One QR image is used for all cards. If it is null, generateInnerTable replaces it with a
     * placeholder drawable, which later cards then reuse.
     */
    Bitmap qrBitmap;
    /**
     * Overwritten for each card, so after createPdf it holds the last card's formatted birth date.
     */
    private String dateWithoutTime;
    /**
     * Null until createPdf builds it; getPdfFileName and showCreatedIdNotification read it.
     */
    private String pdfFileName;

    /*App notification*/
    NotificationCompat.Builder notification;
    /**
     * Both are set by showCreateIdNotification. showCreatedIdNotification needs them set first,
     * while cancelNotification checks manager for null.
     */
    NotificationManager manager;

    /**
     * Appended to the external storage root, so the PDF lands in <root>/EZDX/HealthCard.
     */
    private final String mainFolderName = "/EZDX";
    private final String subFolderName = "/HealthCard";

    /**
     * This constructor puts the single patient into patientList, which createPdf iterates.
     */
    public IdCardCreator(Patient patientDetails, Center enrolledCenter, Bitmap qrGenerated) {
        context = AppApplication.getInstance();
        this.patient = patientDetails;
        this.patientList = new ArrayList<>();
        this.patientList.add(patientDetails);
        this.centerDetails = enrolledCenter;
        this.qrBitmap = qrGenerated;
    }

    /**
     * The first patient names the output file, and an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public IdCardCreator(List<Patient> patients, Center enrolledCenter, Bitmap qrGenerated) {
        context = AppApplication.getInstance();
        this.patientList = patients;
        this.patient = patientList.get(0);
        this.centerDetails = enrolledCenter;
        this.qrBitmap = qrGenerated;
    }

    /**
     * This method is used to create an id pdf for the patient list.
     * Will create a pdf with id card
     * details and save it at location :
     * external storage-->EZDX-->HealthCard folder
     *
     */
    public void createPdf() {
        // Shown first so that manager exists when any failure path below calls cancelNotification.
        showCreateIdNotification();

        // parent folder name
        File createDirectory = new File(Environment.getExternalStorageDirectory() + mainFolderName);
        // mkdir creates only one level, so the parent folder must exist before the subfolder is
        // made below.
        if (!createDirectory.exists())
            createDirectory.mkdir();

        // subfolder name
        File createSubDirectory = new File(Environment.getExternalStorageDirectory() + mainFolderName + "" + subFolderName);
        if (!createSubDirectory.exists())
            createSubDirectory.mkdir();

        /*Pdf file name*/
        pdfFileName = Environment.getExternalStorageDirectory() + mainFolderName + "" + subFolderName + "/" + patient.getFirstName() + "(" + patient.getId() + ")" + ".pdf";

        /*Create a file using above file name*/
        File pdfFile = new File(pdfFileName);

        // The path above joins folder, first name and id: for example, first name X with id 7
        // gives <root>/EZDX/HealthCard/X(7).pdf. createNewFile returns false without error for an
        // existing file, which the FileOutputStream below then truncates and overwrites.
        try {
            pdfFile.createNewFile();
        } catch (IOException e) {
            cancelNotification();
            e.printStackTrace();
            EventBus.getDefault().post(null);
        }

        /*Create a document object */
        Document document = new Document(PageSize.A4, 5, 5, 0, 0);
        FileOutputStream fileOutputStream = null;

        try {
            try {
                // The writer must be attached before document.open so that content added
                // afterwards is written to this stream.
                fileOutputStream = new FileOutputStream(pdfFile);
                PdfWriter.getInstance(document, fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                EventBus.getDefault().post(null);
                cancelNotification();
            }

            document.open();

            document.setPageSize(PageSize.A4);
            Font textFont = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.NORMAL, BaseColor.BLACK);
            PdfPTable mainTable = new PdfPTable(1);
            mainTable.getDefaultCell().setPadding(0);
            // A locked width of 600 points fixes the table width instead of letting it follow the
            // page's usable width.
            mainTable.setTotalWidth(600f);
            mainTable.setLockedWidth(true);
            mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            int listSize = Math.round((float) (patientList.size() / 2.0));

            List<Patient> patientsToAdd;

            Iterator<Patient> iterator = patientList.iterator();

            // two id cards per row
            while (iterator.hasNext()) {
                // Takes up to two patients per pass. With five patients the rows hold [1,2], [3,4]
                // and [5], and generateTable pads the last one.
                patientsToAdd = new ArrayList<>();
                patientsToAdd.add(iterator.next());
                if (iterator.hasNext())
                    patientsToAdd.add(iterator.next());
                // Each pair becomes a nested two-column table in a single cell of the one-column
                // main table, giving one row per pair.
                PdfPTable pdfPTable = generateTable(patientsToAdd);
                PdfPCell pdfPCell = new PdfPCell(pdfPTable);
                mainTable.addCell(pdfPCell);
            }

            // The whole table is added at once. close finishes writing the PDF, and only after
            // that is the success notification shown.
            document.add(mainTable);
            document.close();
            showCreatedIdNotification();
        } catch (Exception e) {
            cancelNotification();
            e.printStackTrace();
            EventBus.getDefault().post(null);
        } finally {
            // Runs on both success and failure, closing the stream even if the document was never
            // closed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one row of the sheet: a two-column table whose cells each hold one card. The caller
     * always passes one or two patients.
     */
    private PdfPTable generateTable(List<Patient> patients) {

        PdfPTable table = new PdfPTable(2);
        try {
            // Relative widths, so the two cards split the row equally.
            table.setWidths(new int[]{300, 300});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        if (patients.size() == 2) {
            PdfPTable pdfPTable;
            for (int i = 0; i < patients.size(); i++) {
                pdfPTable = generateInnerTable(patients.get(i));
                table.addCell(new PdfPCell(pdfPTable));
            }
        } else {
            // A single patient only occurs for the last pass over an odd-length list.
            PdfPTable pdfPTable = generateInnerTable(patients.get(0));
            table.addCell(new PdfPCell(pdfPTable));

            /*make an empty cell, so that we always have equal number of cells in a row*/
            table.addCell("");
        }

        return table;
    }

    /**
     * Lays out one card as a one-column stack of five rows: logo header, underlined title, MRN
     * line, a three-part body with photo, details and QR image, and a footer of contact lines.
     */
    private PdfPTable generateInnerTable(Patient patient) {

        PdfPTable table = new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        PdfPTable exFlex = new PdfPTable(3);
        exFlex.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        PdfPCell imageCell = createImageCell(null);
        imageCell.setFixedHeight(36);
        imageCell = createImageCell(null);
        imageCell.setColspan(3);
        // createImageCell with null draws the app logo, scaled to 180 by 30, in the first of three
        // header columns. The two blank cells complete the row.
        exFlex.addCell(createImageCell(null));
        PdfPCell cell1 = new PdfPCell();
        cell1.setBorder(PdfPCell.NO_BORDER);
        exFlex.addCell(cell1);
        PdfPCell cell2 = new PdfPCell();
        cell2.setBorder(PdfPCell.NO_BORDER);
        exFlex.addCell(cell2);
        // Adds 20 points of space above the header table.
        exFlex.setSpacingBefore(20f);

        PdfPCell flexCell = new PdfPCell(exFlex);
        flexCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(new PdfPCell(flexCell));

        PdfPTable exFlex2 = new PdfPTable(1);
        exFlex2.setHorizontalAlignment(Element.ALIGN_CENTER);
        Font textFont5 = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.UNDERLINE, BaseColor.BLACK);
        PdfPCell pdfPCell5 = new PdfPCell(new Paragraph(context.getString(R.string.health_card_title), textFont5));
        pdfPCell5.setBorder(PdfPCell.NO_BORDER);
        pdfPCell5.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPCell5.setVerticalAlignment(Element.ALIGN_MIDDLE);
        exFlex2.addCell(pdfPCell5);
        table.addCell(exFlex2);

        PdfPTable exFlex22 = new PdfPTable(1);
        exFlex22.setHorizontalAlignment(Element.ALIGN_CENTER);
        Font textFont6 = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.NORMAL, BaseColor.BLACK);
        String mrn;
        // Without an MRN, the label is printed on its own.
        if(patient.getMrn() != null){
            mrn = context.getString(R.string.mrn) + " " + patient.getMrn();
        }else {
            mrn = context.getString(R.string.mrn);
        }
        PdfPCell pdfPCell6 = new PdfPCell(new Paragraph(mrn, textFont6));
        pdfPCell6.setBorder(PdfPCell.NO_BORDER);
        pdfPCell6.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPCell6.setVerticalAlignment(Element.ALIGN_MIDDLE);
        exFlex22.addCell(pdfPCell6);
        table.addCell(exFlex22);

        PdfPTable exFlex3 = new PdfPTable(3);
        exFlex3.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        if (patient.getProfilePicture() != null) {
            // Stored photo bytes are decoded and scaled to 50 by 50, the same size
            // createProfileCell then fixes the image at.
            Bitmap profilePic = BitmapFactory.decodeByteArray(patient.getProfilePicture(), 0, patient.getProfilePicture().length);
            profilePic = Bitmap.createScaledBitmap(profilePic, 50, 50, false);
            exFlex3.addCell(createProfileCell(profilePic));
        } else {
            // Without a photo, the vd_person_primary drawable is rasterized as a placeholder.
            exFlex3.addCell(createProfileCell(getBitmapFromDrawable(context, R.drawable.vd_person_primary)));
        }

        PdfPCell scanCell = new PdfPCell();
        Font textFont3 = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

        // The birth date is formatted by CommonFunc, while age comes from getAge as is, giving for
        // example "DOB : <date> ( 34 yrs )".
        dateWithoutTime = CommonFunc.dateToStringConversion(patient.getDateOfBirth());
        scanCell.addElement(new Paragraph("DOB : " + dateWithoutTime + " ( " + patient.getAge() + " yrs )", textFont3));
        scanCell.addElement(new Paragraph(patient.getFirstName() + " " + patient.getLastName(), textFont3));
        // The address spans lines as street and city, then state-postcode. A null getAddress
        // throws here, and createPdf's catch ends the run.
        scanCell.addElement(new Paragraph("Address: " + "\n" + patient.getAddress().getAddress() + ", " + patient.getAddress().getCity() + "\n" + patient.getAddress().getState() + "-" + patient.getAddress().getPostcode(), textFont3));
        // Every card shows the same enrolling center, the one passed to the constructor.
        scanCell.addElement(new Paragraph(context.getString(R.string.enrolled_at) + "\n" + centerDetails.getName() + "\n" +
                centerDetails.getAddress().getCity(), textFont3));
        scanCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        scanCell.setBorder(PdfPCell.NO_BORDER);
        exFlex3.addCell(scanCell);

        PdfPCell pdfPCell4 = new PdfPCell();
        // A missing QR bitmap is replaced by the vd_qr_scan_24dp drawable and kept in the field,
        // so later cards reuse it without rasterizing again.
        if (qrBitmap != null) {
            pdfPCell4 = createImageCell(qrBitmap);
        } else {
            qrBitmap = getBitmapFromDrawable(context, R.drawable.vd_qr_scan_24dp);
            pdfPCell4 = createImageCell(qrBitmap);
        }
        pdfPCell4.setBorder(PdfPCell.NO_BORDER);
        exFlex3.addCell(pdfPCell4);

        PdfPCell flexCell3 = new PdfPCell(exFlex3);
        flexCell3.setBorder(Rectangle.NO_BORDER);
        table.addCell(flexCell3);

        // Footer of three centered 6-point lines read from string resources.
        PdfPTable exFlex4 = new PdfPTable(1);
        exFlex4.setHorizontalAlignment(Element.ALIGN_CENTER);
        Font textFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 6, Font.NORMAL, BaseColor.BLACK);
        PdfPCell pdfPCell = new PdfPCell(new Paragraph(context.getString(R.string.healthcube_detail), textFont2));
        pdfPCell.setBorder(PdfPCell.NO_BORDER);
        pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        exFlex4.addCell(pdfPCell);

        PdfPCell pdfPCell2 = new PdfPCell(new Paragraph(context.getString(R.string.healthcube_detail_toll_free), textFont2));
        pdfPCell2.setBorder(PdfPCell.NO_BORDER);
        pdfPCell2.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPCell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
        exFlex4.addCell(pdfPCell2);

        PdfPCell pdfPCell3 = new PdfPCell(new Paragraph(context.getString(R.string.email_care_veldatia_com), textFont2));
        pdfPCell3.setBorder(PdfPCell.NO_BORDER);
        pdfPCell3.setHorizontalAlignment(Element.ALIGN_CENTER);
        pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
        exFlex4.addCell(pdfPCell3);
        table.addCell(exFlex4);

        return table;
    }

    /*builds an image cell, using the app logo when no bitmap is given*/
    public PdfPCell createImageCell(Bitmap appLogo) {
        if (appLogo == null) {
            appLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_logo);
        }
        Image img = null;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap is PNG-encoded so iText can read it as an image. PNG is lossless, so the
        // quality value 50 has no effect.
        appLogo.compress(Bitmap.CompressFormat.PNG, 50, stream);

        try {
            img = Image.getInstance(stream.toByteArray());
            img.setAlignment(Image.ALIGN_LEFT);
            // Every image made here, logo or QR, is scaled to 180 by 30 points. Because the cell
            // below is built with fit set, the image shrinks further if the cell is narrower.
            img.scaleAbsolute(180, 30);
        } catch (IOException e) {
            EventBus.getDefault().post(null);
        } catch (BadElementException e) {
            EventBus.getDefault().post(null);
        }
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(5f);
        return cell;
    }

    /**
     * Works like createImageCell, but scales to 50 by 50, keeps default cell padding and falls
     * back to the person drawable on null.
     */
    public PdfPCell createProfileCell(Bitmap profilePic) {
        if (profilePic == null) {
            profilePic = BitmapFactory.decodeResource(context.getResources(), R.drawable.vd_person_primary);
        }
        Image img = null;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        profilePic.compress(Bitmap.CompressFormat.PNG, 50, stream);

        try {
            img = Image.getInstance(stream.toByteArray());
            img.setAlignment(Image.ALIGN_LEFT);
            img.scaleAbsolute(50, 50);
        } catch (IOException e) {
            EventBus.getDefault().post(null);
        } catch (BadElementException e) {
            EventBus.getDefault().post(null);
        }
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Returns null before createPdf has run.
     */
    public String getPdfFileName() {
        return this.pdfFileName;
    }

    /**
     * Turns a drawable resource into a bitmap. A bitmap drawable returns its own bitmap, and a
     * vector drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size. Any other type,
     * including a null lookup, throws IllegalArgumentException.
     */
    public static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas, since a drawable with empty bounds draws nothing.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * Posts an indeterminate progress notification under createHealthCardNotificationId, which the
     * success and cancel steps reuse to replace or remove it.
     */
    private void showCreateIdNotification() {

        notification = new NotificationCompat.Builder(context);
        notification.setContentTitle(context.getString(R.string.health_card_title));
        notification.setContentText("Generating pdf. Please wait");
        notification.setSmallIcon(R.drawable.vd_hc_logo);
        notification.setProgress(100, 0, true);
        notification.setPriority(Notification.PRIORITY_HIGH);
        notification.setVibrate(new long[0]);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(Constants.createHealthCardNotificationId, notification.build());

    }

    /**
     * Updates the same builder and id, so the in-progress notification is replaced rather than
     * joined by a second one. Tapping it opens a chooser of apps that can view the PDF at
     * pdfFileName.
     */
    public void showCreatedIdNotification() {

        notification.setContentText("Tap to open");
        File mFileName = new File(pdfFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mFileName), "application/pdf");// or any other mime type
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent chooserIntent = Intent.createChooser(intent, "Open File");
        // Request code 0 with FLAG_UPDATE_CURRENT updates any matching existing pending intent
        // with this one's extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, chooserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setPriority(Notification.PRIORITY_HIGH);
        notification.setVibrate(new long[0]);
        // A full determinate bar marks completion.
        notification.setProgress(100, 100, false);
        notification.setContentIntent(pendingIntent);
        manager.notify(Constants.createHealthCardNotificationId, notification.build());

    }

    /**
     * Does nothing if no notification was shown, because only showCreateIdNotification sets
     * manager.
     */
    private void cancelNotification() {
        if (manager != null) {
            manager.cancel(Constants.createHealthCardNotificationId);
        }
    }
}
