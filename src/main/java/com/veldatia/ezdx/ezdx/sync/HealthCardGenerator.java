/*
 * Renders health cards for a list of patients into one A4 PDF under external storage, as a
 * background job, and reports progress through one notification. scheduleOnce stores the patients
 * in a static field and queues an immediate run. onRunJob then loads the center from the session
 * and names the file after the first patient. It pairs patients into rows built by generateTable,
 * with each card built by generateInnerTable from text, a photo cell and a QR cell.
 * showCreateIdNotification must run first, because it creates the builder and manager that the
 * success and failure notifications reuse.
 */
package com.veldatia.ezdx.ezdx.sync;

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
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.view.PatientHealthCardActivity;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A job whose instance fields hold per-run state: onRunJob sets context, center and file name, and
 * the table builders and notification methods read them during the same run.
 */
public class HealthCardGenerator extends Job {

    /**
     * Tag given to JobRequest.Builder when the run is scheduled.
     */
    public static final String TAG = "HEALTH_CARD_GENERATOR";

    /**
     * Key under which scheduleOnce stores the user id in the job extras.
     */
    private static final String EXTRA_PARAM_USERID = "com.veldatia.ezdx.ezdx.sync.extra.USERID";


    /**
     * Both folder names start with a slash, so appending them to the storage root gives
     * <root>/EZDX/HealthCard.
     */
    private final String mainFolderName = "/EZDX";
    private final String subFolderName = "/HealthCard";
    /**
     * Full path of the PDF, set in onRunJob and read by the success notification and by the
     * cleanup in its catch block.
     */
    private String pdfFileName;
    /**
     * Static, so it carries the list from scheduleOnce into the run without going through the
     * persistable extras; a later scheduleOnce call replaces it.
     */
    private static List<Patient> patientList;
    Patient patient;
    /**
     * Center from the session, printed on every card and included in every QR payload.
     */
    Center centerDetails;
    /**
     * Overwritten for each card, so after a run it holds the QR bitmap of the last card drawn.
     */
    Bitmap qrBitmap;


    /**
     * Taken from getContext at the start of onRunJob; string lookups, drawables and notifications
     * all depend on it being set first.
     */
    Context context;
    /**
     * True from the start of onRunJob until just before it returns, on success and on failure
     * alike.
     */
    public static boolean JobUnderway = false;
    private String dateWithoutTime;

    NotificationCompat.Builder notification;
    NotificationManager manager;

    public static boolean isJobUnderway() {
        return JobUnderway;
    }

    private static void setJobUnderway(boolean jobUnderway) {
        JobUnderway = jobUnderway;
    }


    /**
     * Puts the user id into PersistableBundleCompat extras and asks for an immediate start; the
     * patients themselves travel only through the static field.
     */
    public static void scheduleOnce(List<Patient> patientListModel, String userId) {

        patientList = patientListModel;

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(EXTRA_PARAM_USERID,
                userId);

        new JobRequest.Builder(HealthCardGenerator.TAG)
                .startNow()
                .setExtras(extras)
                .build()
                .schedule();

    }

    /**
     * Returns SUCCESS only if every step through document.close completes. Any exception,
     * including an empty list or a rejected file name, is caught here and turned into the failure
     * notification and a FAILURE result.
     */
    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {

        context = getContext();
        // Starts as FAILURE and is switched to SUCCESS only after the PDF has been closed.
        Result resultStatus = Result.FAILURE;
        setJobUnderway(true);
        FileOutputStream outputStream = null;

        try {
            // Runs first so the shared builder and manager exist before any later update.
            showCreateIdNotification();

            SessionManager sessionManager;
            // Built from the application instance rather than the job context.
            sessionManager = new SessionManager(AppApplication.getInstance());
            centerDetails = sessionManager.getCenterDetails();

            // The QR code is built here from the first patient; each card then rebuilds it for
            // its own patient. An empty list throws here and ends in the failure notification.
            qrBitmap = encodeQrBitmap(patientList.get(0));


            // The parent folder is created before the subfolder because mkdir makes only the last
            // element of the path.
            File myFolder = new File(Environment.getExternalStorageDirectory() + mainFolderName);
            if (!myFolder.exists()) {
                myFolder.mkdir();
            }

            File mySubFolder = new File(Environment.getExternalStorageDirectory() + mainFolderName + subFolderName);
            if (!mySubFolder.exists()) {
                mySubFolder.mkdir();
            }

            patient = patientList.get(0);
            // Example: first name "A" and id 7 give <root>/EZDX/HealthCard/A(7).pdf, named after
            // the first patient even when the list holds many.
            pdfFileName = Environment.getExternalStorageDirectory() + mainFolderName + subFolderName + "/" +
                    patient.getFirstName() + "(" + patient.getId() + ").pdf";

            File myFile = new File(pdfFileName);
            // Resolves the path and requires it to stay inside HealthCard; a first name such as
            // "../x" resolves to <root>/EZDX/x(7).pdf and is rejected. Because the stream is not
            // yet open, the catch block shows the failure notification and deletes nothing.
            if (!myFile.getCanonicalPath().startsWith(mySubFolder.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid health card file name");
            }

            // If the file already exists this returns false, and the FileOutputStream below
            // truncates it, so an older card with the same name and id is replaced.
            myFile.createNewFile();


            //Add elements in to pdf

            Document document = new Document(PageSize.A4, 5, 5, 0, 0);

            // The writer must be bound to the stream before document.open, or the document has
            // nowhere to write.
            outputStream = new FileOutputStream(myFile);
            PdfWriter.getInstance(document, outputStream);
            document.open();

            document.setPageSize(PageSize.A4);

            Font text = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.NORMAL, BaseColor.BLACK);


            // One-column outer table; each row holds the two-card table for one pair of patients.
            PdfPTable mainTable = new PdfPTable(1);


            mainTable.getDefaultCell().setPadding(0);
            // setLockedWidth makes this absolute width of 600 points apply instead of a page
            // percentage.
            mainTable.setTotalWidth(600);
            mainTable.setLockedWidth(true);
            mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            Iterator<Patient> iterator = patientList.iterator();
            // Health cards are laid out two per row
            while (iterator.hasNext()) {
                List<Patient> temp = new ArrayList<Patient>();
                // Takes one or two patients per pass: five patients give rows [1,2], [3,4] and
                // [5].
                temp.add(iterator.next());
                if (iterator.hasNext()) {
                    temp.add(iterator.next());
                }

                PdfPTable innerTable = generateTable(temp);
                mainTable.addCell(new PdfPCell(innerTable));

            }
            document.add(mainTable);
            // Closing the document writes out the PDF, so the success notification is shown only
            // after the file is complete.
            document.close();
            resultStatus = Result.SUCCESS;
            showCreatedIdNotification();
        } catch (Exception e) {
            // Only when the stream was opened is there a partial file, which is closed and deleted
            // before the failure notification.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                new File(pdfFileName).delete();
            }

            showFailureNotification();
        }
        // Reached after both the success path and the caught failure, so the flag does not stay
        // set.
        setJobUnderway(false);

        return resultStatus;


    }



    /**
     * Returns a two-column row for one pair of cards, each column half the width. With a single
     * patient, an empty string cell completes the row, because PdfPTable renders only full rows.
     */
    private PdfPTable generateTable(List<Patient> organizationList) {


        PdfPTable outerTable = new PdfPTable(2);
        try {
            // Relative widths; 300:300 splits the row evenly. DocumentException arises only when
            // the array length differs from the column count, which here is two in both places.
            outerTable.setWidths(new int[]{300, 300});
        } catch (DocumentException e) {
            e.printStackTrace();
        }


        outerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // Callers pass one or two patients; any size other than two uses only the first.
        if (organizationList.size() == 2) {

            for (int i = 0; i < organizationList.size(); i++) {
                PdfPTable temp = generateInnerTable(organizationList.get(i));
                outerTable.addCell(new PdfPCell(temp));

            }


        } else {

            PdfPTable inner = generateInnerTable(organizationList.get(0));
            outerTable.addCell(new PdfPCell(inner));
            outerTable.addCell("");

        }


        return outerTable;
    }


    /**
     * Stacks one card in a single column: logo row, underlined title, MRN line, a row with photo,
     * details and QR code, then three footer lines.
     */
    private PdfPTable generateInnerTable(Patient model) {

        PdfPTable mainTable = new PdfPTable(1);
        mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // The logo row has three columns: a logo cell from createImageCell(null), which falls back
        // to the login_logo resource, then two empty borderless cells that complete the row.
        PdfPTable logo_tb = new PdfPTable(3);
        logo_tb.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        PdfPCell cellImageLeft = createImageCell(null);
        cellImageLeft.setFixedHeight(36);
        cellImageLeft = createImageCell(null);
        cellImageLeft.setColspan(3);
        logo_tb.addCell(createImageCell(null));


        PdfPCell cellImageCenter = new PdfPCell();
        cellImageCenter.setBorder(Rectangle.NO_BORDER);
        logo_tb.addCell(cellImageCenter);

        PdfPCell cellImageRight = new PdfPCell();
        cellImageRight.setBorder(Rectangle.NO_BORDER);
        logo_tb.addCell(cellImageRight);
        // Adds 20 points above the logo row inside its cell.
        logo_tb.setSpacingBefore(20.0f);


        PdfPCell cell1 = new PdfPCell(logo_tb);
        cell1.setBorder(Rectangle.NO_BORDER);

        mainTable.addCell(new PdfPCell(cell1));


        PdfPTable sub_title_tb = new PdfPTable(1);
        sub_title_tb.setHorizontalAlignment(Element.ALIGN_CENTER);

        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.UNDERLINE, BaseColor.BLACK);


        PdfPCell cellSub = new PdfPCell(new Paragraph(context.getString(R.string.health_card_title), font));
        cellSub.setBorder(Rectangle.NO_BORDER);
        cellSub.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellSub.setVerticalAlignment(Element.ALIGN_MIDDLE);
        sub_title_tb.addCell(cellSub);
        mainTable.addCell(sub_title_tb);

        PdfPTable mrn_tb = new PdfPTable(1);
        mrn_tb.setHorizontalAlignment(Element.ALIGN_CENTER);

        Font font1 = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.NORMAL, BaseColor.BLACK);
        String mrn = context.getString(R.string.mrn);
        // With no MRN, only the label is printed; otherwise the label, a space and the MRN.
        if (model.getMrn() != null) {
            mrn = mrn + " " + model.getMrn();
        }
        PdfPCell cellMrn = new PdfPCell(new Paragraph(mrn, font1));
        cellMrn.setBorder(Rectangle.NO_BORDER);
        cellMrn.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellMrn.setVerticalAlignment(Element.ALIGN_MIDDLE);
        mrn_tb.addCell(cellMrn);
        mainTable.addCell(mrn_tb);

        PdfPTable profile_tb = new PdfPTable(3);
        profile_tb.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        byte[] img_profile;
        Bitmap patientBitmap;
        // Stored picture bytes are decoded and scaled to 50x50. Without a picture, the vector
        // person drawable is rasterised instead; bytes that do not decode give a null bitmap, the
        // scaling call then throws, and the run ends in failure.
        if (model.getProfilePicture() != null) {
            img_profile = model.getProfilePicture();
            patientBitmap = BitmapFactory.decodeByteArray(img_profile, 0,
                    img_profile.length);
            patientBitmap = Bitmap.createScaledBitmap(patientBitmap, 50, 50, false);
        } else {
            patientBitmap = getBitmapFromDrawable(context, R.drawable.vd_person_primary);
        }


        PdfPCell pdfPCell = createProfileCell(patientBitmap);

        profile_tb.addCell(pdfPCell);


        PdfPCell cellProfile2 = new PdfPCell();

        Font font2 = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);
        // DOB is formatted through CommonFunc and shown with the age in years, for example "DOB :
        // <date> ( 34 yrs )".
        dateWithoutTime = CommonFunc.dateToStringConversion(model.getDateOfBirth());
        cellProfile2.addElement(new Paragraph("DOB : " + dateWithoutTime + " ( " + model.getAge() + " yrs )", font2));
        cellProfile2.addElement(new Paragraph(model.getFirstName() + " " + model.getLastName(), font2));
        cellProfile2.addElement(new Paragraph("Address:" + " \n" + model.getAddress().getAddress() + ", " +
                model.getAddress().getCity() + "\n" + model.getAddress().getState() + "-" + model.getAddress().getPostcode(), font2));
        // Every card shows the same enrolling center, name and city, from the session.
        cellProfile2.addElement(new Paragraph(context.getString(R.string.enrolled_at) + "\n" +
                centerDetails.getName() + "\n" + centerDetails.getAddress().getCity(), font2));
        cellProfile2.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellProfile2.setBorder(Rectangle.NO_BORDER);
        profile_tb.addCell(cellProfile2);


        PdfPCell cellProfile3 = new PdfPCell();
        PdfPCell pdfPCell3;
        // Each card encodes its own patient; if that gives no bitmap, the resource bitmap is used.
        qrBitmap = encodeQrBitmap(model);
        // Errors inside encodeQrBitmap are rethrown and end the whole run, so the drawable
        // fallback here covers only a null result.
        if (qrBitmap != null) {
            pdfPCell3 = createImageCell(qrBitmap);
        } else {
            qrBitmap = getBitmapFromDrawable(context, R.drawable.vd_qr_scan_24dp);
            pdfPCell3 = createImageCell(qrBitmap);
        }
        pdfPCell3.setBorder(Rectangle.NO_BORDER);
        profile_tb.addCell(pdfPCell3);


        PdfPCell cellProfileFinal = new PdfPCell(profile_tb);
        cellProfileFinal.setBorder(Rectangle.NO_BORDER);
        mainTable.addCell(cellProfileFinal);


        // Footer of three centred 6-point lines, all taken from string resources.
        PdfPTable healthCube_tb = new PdfPTable(1);
        healthCube_tb.setHorizontalAlignment(Element.ALIGN_CENTER);
        Font font3 = new Font(Font.FontFamily.TIMES_ROMAN, 6, Font.NORMAL, BaseColor.BLACK);

        PdfPCell cellHealth2 = new PdfPCell(new Paragraph(context.getString(R.string.healthcube_detail), font3));
        cellHealth2.setBorder(Rectangle.NO_BORDER);
        cellHealth2.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellHealth2.setVerticalAlignment(Element.ALIGN_MIDDLE);
        healthCube_tb.addCell(cellHealth2);


        PdfPCell cellHealth3 = new PdfPCell(new Paragraph(context.getString(R.string.healthcube_detail_toll_free), font3));
        cellHealth3.setBorder(Rectangle.NO_BORDER);
        cellHealth3.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellHealth3.setVerticalAlignment(Element.ALIGN_MIDDLE);
        healthCube_tb.addCell(cellHealth3);

        PdfPCell cellHealth4 = new PdfPCell(new Paragraph(context.getString(R.string.email_care_veldatia_com), font3));
        cellHealth4.setBorder(Rectangle.NO_BORDER);
        cellHealth4.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellHealth4.setVerticalAlignment(Element.ALIGN_MIDDLE);
        healthCube_tb.addCell(cellHealth4);
        mainTable.addCell(healthCube_tb);

        return mainTable;
    }

    /**
     * Builds a newline-separated payload of MRN, first name, center name, center city and picture
     * URL, and encodes it through PatientHealthCardActivity.encodeAsBitmap. The MRN follows its
     * label with no space, and a null field appears as the text "null". Checked exceptions are
     * wrapped in RuntimeException so that onRunJob's catch handles them.
     */
    private Bitmap encodeQrBitmap(Patient model) {
        try {
            return PatientHealthCardActivity.encodeAsBitmap(context.getString(R.string.mrn) + model.getMrn() + "\n" +
                    "Name :" + model.getFirstName() + "\n" +
                    "Center Name:" + centerDetails.getName() + "\n" +
                    "Center City:" + centerDetails.getAddress().getCity() + "\n" +
                    "Picture:" + model.getProfilePictureUrl());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null input falls back to the login_logo resource. The bitmap is PNG-encoded, where the
     * quality value of 50 is ignored, then stretched to 180x30 points before the cell fits it to
     * the column width. On an image error, a null Bitmap is posted to EventBus.
     */
    public PdfPCell createImageCell(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_logo);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
        Image image = null;

        try {
            image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Image.LEFT);
            image.scaleAbsolute(180, 30);
        } catch (IOException e) {
            EventBus.getDefault().post((Bitmap) null);
        } catch (BadElementException e) {
            EventBus.getDefault().post((Bitmap) null);
        }
        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(5);
        return cell;
    }

    /**
     * Same steps as createImageCell, but with the person drawable as fallback, a 50x50 size and no
     * padding.
     */
    public PdfPCell createProfileCell(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vd_person_primary);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
        Image image = null;

        try {
            image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Image.LEFT);
            image.scaleAbsolute(50, 50);
        } catch (IOException e) {
            EventBus.getDefault().post((Bitmap) null);
        } catch (BadElementException e) {
            EventBus.getDefault().post((Bitmap) null);
        }
        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Path written by the last onRunJob; null before any run.
     */
    public String getPdfFileName() {
        return this.pdfFileName;
    }


    /**
     * Returns the bitmap of a BitmapDrawable directly. Vector drawables are drawn onto a new
     * ARGB_8888 bitmap at intrinsic size; a 24dp vector at density 2 gives 48x48 pixels. Any other
     * drawable type throws IllegalArgumentException.
     */
    public static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );

            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * Stores the builder and manager in fields so that the success and failure updates change this
     * same notification.
     */
    private void showCreateIdNotification() {

        notification = new NotificationCompat.Builder(context);
        notification.setContentTitle(context.getString(R.string.health_card_title));
        notification.setContentText("Generating pdf. Please wait");
        notification.setSmallIcon(R.drawable.vd_hc_logo);
        // Maximum of 100 with indeterminate set, so the bar animates without a value.
        notification.setProgress(100, 0, true);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setVibrate(new long[0]);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // All three notifications share this id, so each update replaces the one before.
        manager.notify(Constants.createHealthCardNotificationId, notification.build());
    }

    public void showCreatedIdNotification() {

        notification.setContentText("Tap to open");

        File file = new File(pdfFileName);

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(file), "application/pdf");
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Intent intent = Intent.createChooser(target, "Open File");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
        // its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setVibrate(new long[0]);
        notification.setProgress(100, 100, false);
        notification.setContentIntent(pendingIntent);
        manager.notify(Constants.createHealthCardNotificationId, notification.build());
    }

    public void showFailureNotification() {
        // The builder is null when the run fails before showCreateIdNotification finishes; in that
        // case no notification is shown.
        if (notification != null) {
            notification.setContentText("Failed to creaate pdf.");
            notification.setSmallIcon(R.drawable.vd_info);
            notification.setProgress(100, 100, false);
            notification.setPriority(NotificationCompat.PRIORITY_HIGH);
            notification.setVibrate(new long[0]);
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(Constants.createHealthCardNotificationId, notification.build());
        }
    }

    /**
     * Removes the shared notification by its id, and only if a manager was obtained.
     */
    private void cancelNotification() {
        if (manager != null) {
            manager.cancel(Constants.createHealthCardNotificationId);
        }
    }

}
