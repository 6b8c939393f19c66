/*
 * Runs as a background IntentService that asks the server for a health-card PDF covering the
 * patients queued in the application's print list, and saves it under EZDX/HealthCard on external
 * storage. onHandleIntent drives the flow: it shows a progress notification, posts the operator
 * and patient ids, writes a 201 response body to a timestamped file, records a print entry on each
 * patient, then swaps the notification for a tap-to-open one and posts an IdCardEvent carrying the
 * path. A failure swaps it for a failure notice instead. The notification builder, manager and
 * file name are instance fields shared by the notification methods, so showCreateIdNotification
 * must run before the other two. A static flag marks a job in progress, and onDestroy uses it to
 * report failure if the service stops mid-job, while the remaining helpers lay out patient ID
 * cards as iText tables with logo, photo, details and QR code.
 */
package com.veldatia.ezdx.ezdx.sync;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.google.zxing.WriterException;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.patient.model.HealthCard;
import com.veldatia.ezdx.ezdx.patient.model.HealthcardRequestEntity;
import com.veldatia.ezdx.ezdx.patient.model.IdCardEvent;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;
import com.veldatia.ezdx.ezdx.patient.view.PatientHealthCardActivity;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class HealthCardService extends IntentService {
    private static final String TAG = HealthCardService.class.getSimpleName();
    /**
     * Rebuilt as a fresh copy of the application's print list at the start of each job, so the ids
     * sent and the patients later stamped come from one snapshot; being static, it is shared by
     * every instance of the service.
     */
    private static List<Patient> patientList = null;
    /**
     * Created by showCreateIdNotification and then updated in place by the success and failure
     * methods, which all post under one id so each update replaces the previous state.
     */
    NotificationManager manager;
    NotificationCompat.Builder notification;
    AuthorizationService service;
    Context context;
    SessionManager sessionManager;
    /**
     * Holds the QR image for the card being laid out; cleared at the start of each card so a
     * previous patient's code is never reused.
     */
    Bitmap qrBitmap;
    /**
     * Full path of the PDF for the current job, set in onHandleIntent before the download and read
     * again when building the open-file notification and the IdCardEvent.
     */
    private String pdfFileName;
    /**
     * Folder and subfolder are appended straight onto the external storage root, which is why each
     * begins with a slash.
     */
    private final String mainFolderName = "/EZDX";
    private final String subFolderName = "/HealthCard";
    /**
     * Static so other code can check isJobUnderway without holding this instance; it is true from
     * the start of onHandleIntent until that method returns.
     */
    public static boolean JobUnderway;
    /**
     * Supplies the center name and city printed on each card and encoded in its QR code; the card
     * layout calls its getters without null checks.
     */
    Center centerDetails;
    private String dateWithoutTime;
    /**
     * Ids sent to the server in the request body, in the same order as patientList.
     */
    private List<String> patientIds = new ArrayList<>();
    public HealthCardService() {
        // IntentService handles queued intents one at a time on a single worker thread, which is
        // given this name.
        super("HealthCardService");
    }

    public static boolean isJobUnderway() {
        return JobUnderway;
    }

    private static void setJobUnderway(boolean jobUnderway) {
        JobUnderway = jobUnderway;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The application context is kept in a field because the notification and layout helpers
        // read it later.
        context = getApplicationContext();
        sessionManager = new SessionManager(context);
        //Set Job Underway true
        setJobUnderway(true);
        service = new AuthorizationService();
        try {
            Calendar calendar = Calendar.getInstance();
            // The pattern gives a two-digit year, month and day, a dash, then hour and minute. Two
            // jobs in the same minute therefore get the same file name, and the later one
            // overwrites the earlier because FileOutputStream truncates an existing file.
            SimpleDateFormat df = new SimpleDateFormat("yyMMdd-HH:mm");
            String formattedDate = df.format(calendar.getTime());
            //Generate pdf file;
            showCreateIdNotification();
            patientList = new ArrayList<>();
            patientList.addAll(AppApplication.getInstance().getPatientPrintList());
            HealthcardRequestEntity healthcardRequestEntity = new HealthcardRequestEntity();
            healthcardRequestEntity.setOperatorId(sessionManager.getUserId());
            healthcardRequestEntity.setOperatorName(sessionManager.getUserName());
            // Cleared here because the list is an instance field and the same service instance can
            // handle several queued intents in turn.
            patientIds.clear();
            for (int patientCount = 0; patientCount < patientList.size(); patientCount++) {
                patientIds.add(patientList.get(patientCount).getId());
            }
            healthcardRequestEntity.setPatientIds(patientIds);
            // execute() runs the request synchronously, which fits because onHandleIntent already
            // runs on the worker thread; network errors surface as IOException and reach the catch
            // below.
            Call<ResponseBody> call = service.getPatientHealthCard().createPdf(healthcardRequestEntity);
            Response<ResponseBody> response = call.execute();
            // mkdir creates only one level, so the parent folder is made before the HealthCard
            // subfolder. Its result is not checked, and a folder that could not be made shows up
            // later as an IOException when the file is opened.
            File mFolder = new File(Environment.getExternalStorageDirectory() + mainFolderName);
            if (!mFolder.exists()) {
                mFolder.mkdir();
            }
            File sFolder = new File(Environment.getExternalStorageDirectory() + mainFolderName + subFolderName);
            if (!sFolder.exists()) {
                sFolder.mkdir();
            }
            // A job at 14:07 gives a name like <root>/EZDX/HealthCard/HealthCard yyMMdd-14:07.pdf,
            // with a space after HealthCard and a colon in the time part.
            pdfFileName = Environment.getExternalStorageDirectory() + mainFolderName + subFolderName + "/HealthCard " + formattedDate + ".pdf";
            // Only status 201 counts as success; any other code, including 200, goes to the
            // failure notification.
            if (response.isSuccessful() && response.code() == 201) {
                if (response.body() != null) {
                    // The stream is closed in the finally block whether the copy succeeds, returns
                    // false or throws.
                    FileOutputStream fileOutputStream = new FileOutputStream(pdfFileName);
                    boolean writtenToDisk;
                    try {
                        // The helper's boolean result decides between the success path and the
                        // failure notification.
                        writtenToDisk = CommonFunc.writeResponseBodyToDisk(response.body(), fileOutputStream);
                    } finally {
                        fileOutputStream.close();
                    }
                    // Patients are stamped and the event is posted only after the file is on disk,
                    // so IdCardEvent subscribers receive a path that already exists.
                    if (writtenToDisk) {
                        /*Added Id Card printing History to Patient*/
                        updatePatientCardGeneratedTime(patientList);
                        showCreatedIdNotification();
                        EventBus.getDefault().post(new IdCardEvent(pdfFileName));
                    } else {
                        showFailureNotification();
                    }
                }
            } else {
                showFailureNotification();
            }
        } catch (IOException e) {
            // IOException covers network and file errors, and the broader catch below turns every
            // other Exception into the same failure notice. Either way control reaches the flag
            // reset after the try.
            showFailureNotification();
            e.printStackTrace();
        } catch (Exception e) {
            showFailureNotification();
        }
        //No Activity Underway
        setJobUnderway(false);
    }

    /**
     * All patients share one HealthCard entry holding the current operator and the current time.
     * Each patient's print history is set to that same one-entry list before the patient is saved
     * through PatientPresenter, and an empty list saves nothing.
     */
    private void updatePatientCardGeneratedTime(List<Patient> patientList) {
        List<HealthCard> healthCardsData = new ArrayList<>();
        HealthCard healthCard = new HealthCard();
        healthCard.setOperatorId(sessionManager.getUserId());
        healthCard.setOperatorName(sessionManager.getUserName());
        healthCard.setTimeofPrinting(new Date());
        healthCardsData.add(healthCard);
        for (int i = 0; i < patientList.size(); i++) {
            patientList.get(i).setPrintHistory(healthCardsData);
            PatientPresenter patientPresenter = new PatientPresenter();
            patientPresenter.savePatientToDB(patientList.get(i), false);
        }
    }

    /**
     * This method use to generate 2 column table.
     */
    private PdfPTable generateTable(List<Patient> patientList) {
        PdfPTable table = new PdfPTable(2); // 2 columns.
        try {
            // Two equal relative widths split the table width evenly between the two cards.
            table.setWidths(new int[]{300, 300});
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // The default cell only styles cells added from text, such as the empty filler below; card
        // cells added as PdfPCell objects keep their own settings.
        PdfPCell cell12 = table.getDefaultCell();
        cell12.setBorder(Rectangle.NO_BORDER);
        // Exactly two patients fill both columns. Any other count prints only the first patient
        // and pads the row with an empty cell, so a list of three shows one card, and an empty
        // list throws IndexOutOfBoundsException at get(0).
        if (patientList.size() == 2) {
            for (int patientCount = 0; patientCount < patientList.size(); patientCount++) {
                PdfPTable idCard = generateInnerTable(patientList.get(patientCount));
                table.addCell(new PdfPCell(idCard));
            }
        } else {
            PdfPTable idCard = generateInnerTable(patientList.get(0));
            table.addCell(new PdfPCell(idCard));
            table.addCell("");
        }

        return table;
    }

    /**
     * This method use to generate ID card layout.
     */
    private PdfPTable generateInnerTable(Patient patient) {
        // Reset so the QR fallback below is decided for this patient alone.
        qrBitmap = null;
        //main table
        PdfPTable idCard = new PdfPTable(1);
        idCard.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        //Add logo to id card
        PdfPTable logoTable = new PdfPTable(3);
        logoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        createImageCell(null).setFixedHeight(36);
        createImageCell(null).setColspan(3);
        logoTable.addCell(createImageCell(null));
        PdfPCell cell1 = new PdfPCell();
        cell1.setBorder(Rectangle.NO_BORDER);
        logoTable.addCell(cell1);
        PdfPCell cell2 = new PdfPCell();
        cell2.setBorder(Rectangle.NO_BORDER);
        logoTable.addCell(cell2);
        logoTable.setSpacingBefore(20f);

        // The logo row is wrapped in a borderless cell, which is then copied into another PdfPCell
        // when it is added to the one-column card.
        PdfPCell spaceCell = new PdfPCell(logoTable);
        spaceCell.setBorder(Rectangle.NO_BORDER);
        idCard.addCell(new PdfPCell(spaceCell));


        /*Add Patient ID Card Title*/
        PdfPTable idCardTitle = new PdfPTable(1);
        idCardTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.UNDERLINE, BaseColor.BLACK);
        PdfPCell title = new PdfPCell(new Paragraph(context.getString(R.string.health_card_title), font));
        title.setBorder(Rectangle.NO_BORDER);
        title.setHorizontalAlignment(Element.ALIGN_CENTER);
        title.setVerticalAlignment(Element.ALIGN_CENTER);
        idCardTitle.addCell(title);
        idCard.addCell(idCardTitle);


        /*Add MRN Id to Patient ID Card*/
        PdfPTable mrnTable = new PdfPTable(1);
        mrnTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        Font fontTitle = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.NORMAL, BaseColor.BLACK);
        // A missing MRN still prints the label alone, so the line under the title is never blank.
        String patientMrnValue = patient.getMrn() != null ? context.getString(R.string.mrn) + " " + patient.getMrn() : context.getString(R.string.mrn);
        PdfPCell mrnCell = new PdfPCell(new Paragraph(patientMrnValue, fontTitle));
        mrnCell.setBorder(Rectangle.NO_BORDER);
        mrnCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        mrnCell.setVerticalAlignment(Element.ALIGN_CENTER);
        mrnTable.addCell(mrnCell);
        idCard.addCell(mrnTable);

        /*Add Profile Picture and QR code of Patient ID Card*/
        PdfPTable profileTable = new PdfPTable(3);
        profileTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        //Profile Photo
        PdfPCell profilePicCell;
        Bitmap bitmap;
        // Stored photo bytes are decoded and scaled to 50 by 50 pixels without filtering; when
        // there is no photo, a placeholder vector drawable is rasterized instead.
        if (patient.getProfilePicture() != null) {
            bitmap = BitmapFactory.decodeByteArray(patient.getProfilePicture(), 0, patient.getProfilePicture().length);
            bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, false);
        } else {
            bitmap = getBitmapFromDrawable(context, R.drawable.vd_person_primary);
        }
        profilePicCell = createProfileCell(bitmap);
        profileTable.addCell(profilePicCell);

        //Add Patient Details
        PdfPCell patientDetails = new PdfPCell();
        Font patientDetailsFont = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);
        // Date-of-birth text is picked in order: the stored date, then a date estimated from a
        // nonzero age, then "--". The result goes into a field that each card overwrites.
        if (patient.getDateOfBirth() != null) {
            dateWithoutTime = CommonFunc.dateToStringConversion(patient.getDateOfBirth());
        } else if (patient.getAge() != 0) {
            // The estimate uses day 01 and the first short month name of the default locale. With
            // age 30 it prints 01, that month name and the current year minus 30, joined by
            // dashes.
            int age = patient.getAge();
            Calendar cal = Calendar.getInstance();
            int patientDoBYear = cal.get(Calendar.YEAR) - age;
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getShortMonths();
            dateWithoutTime = "01" + "-" + months[0] + "-" + String.valueOf(patientDoBYear);
        } else {
            dateWithoutTime = "--";
        }
        // The age in brackets is printed as stored, so it shows 0 when no age is set.
        patientDetails.addElement(new Paragraph("DOB : " + dateWithoutTime + " ( " + patient.getAge() + " yrs" + " )", patientDetailsFont));
        patientDetails.addElement(new Paragraph(patient.getFirstName() + " " + patient.getLastName(), patientDetailsFont));
        String patientAddress = "";
        if (patient.getAddress().getAddress() != null) {
            patientAddress = patient.getAddress().getAddress() + "\n";
        }
        if (patient.getAddress().getCity() != null && !patientAddress.equals("")) {
            patientAddress = patientAddress.concat(patient.getAddress().getCity() + "\n");
        } else {
            patientAddress = patient.getAddress().getCity() + "\n";
        }
        if (patient.getAddress().getState() != null && !patientAddress.equals("")) {
            patientAddress = patientAddress.concat(patient.getAddress().getState() + "\n");
        } else {
            patientAddress = patient.getAddress().getState() + "\n";
        }
        if (patient.getAddress().getPostcode() != null && !patientAddress.equals("")) {
            patientAddress = patientAddress.concat(patient.getAddress().getPostcode() + "\n");
        } else {
            patientAddress = patient.getAddress().getPostcode() + "\n";
        }
        patientDetails.addElement(new Paragraph("Address: \n" + patientAddress, patientDetailsFont));
        // Center name and city come from centerDetails, which must hold a center before any card
        // is built.
        patientDetails.addElement(new Paragraph(context.getString(R.string.enrolled_at) + "\n" + centerDetails.getName() + "\n" + centerDetails.getAddress().getCity(), patientDetailsFont));


        patientDetails.setVerticalAlignment(Element.ALIGN_CENTER);
        patientDetails.setBorder(Rectangle.NO_BORDER);
        profileTable.addCell(patientDetails);

        //Add QR code
        String patientBasicDetail =
                ((patient.getId() != null) ? ("Patient Id:" + patient.getId() + "\n") : "--") +
                        ((patient.getMrn() != null) ? (context.getString(R.string.mrn) + patient.getMrn() + "\n") : "--") +
                        ((patient.getFirstName() != null && !patient.getFirstName().equals(null)) ? "FName :" + patient.getFirstName() + "\n" : "--") +
                        ((patient.getLastName() != null && !patient.getLastName().equals(null)) ? "LName :" + patient.getLastName() + "\n" : "--") +
                        ((centerDetails.getName() != null && !centerDetails.getName().equals(null)) ? "Center Name:" + centerDetails.getName() + "\n" : "--") +
                        ((centerDetails.getAddress() != null && !centerDetails.getAddress().equals(null)) ? "Center City:" + centerDetails.getAddress().getCity() + "\n" : "--") +
                        ((centerDetails.getAddress().getAddress() != null) && (centerDetails.getAddress().getCity() != null) ? centerDetails.getAddress().getCity() : "--");
        // The payload above joins labeled lines for each field present; a missing field adds "--"
        // with no newline, so it runs into the next part. An encoding failure is only logged and
        // leaves qrBitmap null, which selects the fallback image below.
        try {
            qrBitmap = PatientHealthCardActivity.encodeAsBitmap(patientBasicDetail);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        PdfPCell qrCodeCell = new PdfPCell();
        // Without a generated code, a bundled QR icon is decoded and used instead so the third
        // column still holds an image.
        if (qrBitmap != null) {
            qrCodeCell = createImageCell(qrBitmap);
        } else {
            qrBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vd_qr_scan_24dp);
            qrCodeCell = createImageCell(qrBitmap);
        }
        qrCodeCell.setBorder(Rectangle.NO_BORDER);
        profileTable.addCell(qrCodeCell);

        PdfPCell profileTableCell = new PdfPCell(profileTable);
        profileTableCell.setBorder(Rectangle.NO_BORDER);
        idCard.addCell(profileTableCell);

        /*Add HealthCube Details to Patient ID Card*/
        PdfPTable healthCubeTitleTable = new PdfPTable(1);
        healthCubeTitleTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        Font healthCubeTitleTofreFont = new Font(Font.FontFamily.TIMES_ROMAN, 6, Font.NORMAL, BaseColor.BLACK);
        PdfPCell HealthCubeTitle = new PdfPCell(new Paragraph(context.getString(R.string.healthcube_detail), healthCubeTitleTofreFont));
        HealthCubeTitle.setBorder(Rectangle.NO_BORDER);
        HealthCubeTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        HealthCubeTitle.setVerticalAlignment(Element.ALIGN_CENTER);
        healthCubeTitleTable.addCell(HealthCubeTitle);
        PdfPCell HealthCuberCell = new PdfPCell(new Paragraph(context.getString(R.string.healthcube_detail_toll_free), healthCubeTitleTofreFont));
        HealthCuberCell.setBorder(Rectangle.NO_BORDER);
        HealthCuberCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        HealthCuberCell.setVerticalAlignment(Element.ALIGN_CENTER);
        healthCubeTitleTable.addCell(HealthCuberCell);
        PdfPCell HealthCuberEmailCell = new PdfPCell(new Paragraph(context.getString(R.string.email_care_veldatia_com), healthCubeTitleTofreFont));
        HealthCuberEmailCell.setBorder(Rectangle.NO_BORDER);
        HealthCuberEmailCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        HealthCuberEmailCell.setVerticalAlignment(Element.ALIGN_CENTER);
        healthCubeTitleTable.addCell(HealthCuberEmailCell);
        idCard.addCell(healthCubeTitleTable);
        return idCard;
    }

    /**
     * Builds a borderless, padded image cell, where a null bitmap selects the login logo resource.
     * The bitmap is PNG-encoded, so the quality argument has no effect, then loaded by iText and
     * scaled to 180 by 30 points. The cell is created with fit set, so iText scales the image to
     * the cell width.
     */
    public PdfPCell createImageCell(Bitmap hc) {
        Bitmap bitmap = null;
        if (hc == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_logo);
        } else {
            bitmap = hc;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
        Image image = null;
        try {
            image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Element.ALIGN_LEFT);
            image.scaleAbsolute(180f, 30f);
        } catch (IOException e) {
            EventBus.getDefault().post(null);
        } catch (BadElementException e) {
            EventBus.getDefault().post(null);
        }
        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(5);
        return cell;
    }

    /**
     * Profile Picture
     */

    public PdfPCell createProfileCell(Bitmap profilePic) {
        // Same pipeline as createImageCell, but a null bitmap falls back to the person
        // placeholder, the image is scaled to 50 by 50 points and the cell gets no extra padding.
        Bitmap bitmap = null;
        if (profilePic == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vd_person_primary);
        } else {
            bitmap = profilePic;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
        Image image = null;
        try {
            image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Element.ALIGN_LEFT);
            image.scaleAbsolute(50f, 50f);
        } catch (IOException e) {
            EventBus.getDefault().post(null);
        } catch (BadElementException e) {
            EventBus.getDefault().post(null);
        }
        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Null until onHandleIntent has built the path for a job.
     */
    public String getPdfFileName() {
        return pdfFileName;
    }

    /**
     * Method to Retrieve Bitmap from resource/drawable
     *
     * @param context    Context
     * @param drawableId Drawable resource Id
     * @return Bitmap
     */
    public static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int drawableId) {
        // Bitmap resources are returned as they are. Vector drawables, from either the support
        // library or the platform class, are drawn onto a new ARGB_8888 bitmap of their intrinsic
        // size. Any other type, including a null result for a missing resource, throws
        // IllegalArgumentException.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bmp;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat) {
            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // Bounds must be set before drawing because a drawable's default bounds are empty;
            // matching them to the canvas makes the image fill the whole bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else if (drawable instanceof VectorDrawable) {
            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
        return bmp;
    }

    /*Show progress notification while the health card PDF is generated */
    private void showCreateIdNotification() {
        // Creates the shared builder and manager that the success and failure notifications reuse;
        // it must run first, since showFailureNotification shows nothing while the builder is
        // null.
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(this.context, "my_channel_03");
        notification.setContentTitle(context.getString(R.string.health_card_title));
        notification.setContentText(this.getString(R.string.generating_pdf_please_wait_label));
        notification.setSmallIcon(R.drawable.vd_hc_logo);
        // An indeterminate bar with a maximum of 100; the later notifications replace it with a
        // full, static bar.
        notification.setProgress(100, 0, true);
        notification.setPriority(Notification.PRIORITY_HIGH);
        notification.setVibrate(new long[0]);
        notification.setChannelId("my_channel_03");
        //check Android SDK 26 or Above OS Version use NotificationChannel
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            final NotificationChannel mChannel = new NotificationChannel("my_channel_03",
                    "Notification",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(mChannel);
        }
        if (manager != null) {
            // This id is shared with the success and failure notifications, so each of them
            // replaces the progress notification rather than adding a new one.
            manager.notify(Constants.createHealthCardNotificationId, notification.build());
        }

    }


    /*After successfully get response from API open that generated ID Card PDF Notification */
    public void showCreatedIdNotification() {
        // Reuses the builder from showCreateIdNotification and the path in pdfFileName, so it can
        // only run after both have been set.
        notification.setContentText(this.getString(R.string.tap_to_open));
        File file = new File(pdfFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is exposed as a FileProvider content URI rather than a file path; the authority
        // string must match a provider declared for the app.
        Uri uri = FileProvider.getUriForFile(this, "com.veldatia.ezdx.ezdx.demo.provider", file);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Access is granted explicitly to every app that can view the PDF, because the chooser
        // wraps the intent and the user may pick any of them.
        grantAllUriPermissions(context, intent, uri);
        Intent chooser = Intent.createChooser(intent, getString(R.string.open_file));
        // Request code 0 with FLAG_UPDATE_CURRENT keeps any matching PendingIntent but replaces
        // its extras, so the latest chooser is the one used.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                chooser,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setPriority(Notification.PRIORITY_HIGH);
        notification.setVibrate(new long[0]);
        notification.setProgress(100, 100, false);
        notification.setContentIntent(pendingIntent);
        // Tapping opens the chooser and dismisses the notification.
        notification.setAutoCancel(true);
        manager.notify(Constants.createHealthCardNotificationId, notification.build());
    }

    /*In case ID card generation failed then show failed notification */
    public void showFailureNotification() {
        // Without a builder from showCreateIdNotification there is no progress notification to
        // update, so nothing is shown.
        if (notification != null) {
            notification.setContentText(this.getString(R.string.failed_to_create_pdf_label));
            // The icon switches to an info symbol and the bar is set full and stops animating,
            // which marks the job as ended.
            notification.setSmallIcon(R.drawable.vd_info);
            notification.setProgress(100, 100, false);
            notification.setPriority(Notification.PRIORITY_HIGH);
            notification.setVibrate(new long[0]);
            notification.setAutoCancel(true);
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(Constants.createHealthCardNotificationId, notification.build());

        }

    }


    /**
     * Looks up every activity that matches the view intent by default and grants each package read
     * and write access to the URI.
     */
    private void grantAllUriPermissions(Context context, Intent intent, Uri uri) {
        int flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, flags);
        }
    }

    /**
     * Cancel Notification When Job Finisher
     */
    private void cancelNotification() {
        // Removes the shared health-card notification; it does nothing if no manager has been
        // obtained yet.
        if (manager != null) {
            manager.cancel(Constants.createHealthCardNotificationId);
        }
    }

    /**
     * If the job is still underway, show the failure notification
     */
    @Override
    public void onDestroy() {
        // If the service is torn down while the flag is still set, the progress notification is
        // turned into a failure notice rather than left spinning.
        if (isJobUnderway()) {
            showFailureNotification();
        }
        super.onDestroy();
    }
}
