/*
 * Drives a four-page blood grouping entry: a ViewPager with a stepper indicator, where the right
 * button's action depends on the current page held in pagerPos. On page 1 it opens an image picker
 * and then a cropper, and the cropped photo is compressed into byteArray before the pager
 * advances. Page 2 needs a blood group picked from two radio groups, which set result and the
 * adapter's value. The last page passes the image and value to WirelessBasedTestCdImpl and closes
 * the activity. Patient and visit come from SessionManager, and without them the screen closes at
 * once.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.bloodgrouping.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.badoualy.stepperindicator.StepperIndicator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model.BloodGlucoseViewModel;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model.WirelessBasedTestCdImpl;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BloodGroupingActivity extends AppCompatActivity {

    /**
     * Index of the current pager page, kept in step by the page change listener and read by
     * onViewClicked to choose what the right button does.
     */
    public int pagerPos = 0;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.viewpager)
    public EzdxViewPager viewpager;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    @BindView(R.id.btn_right)
    Button btn_right;
    @BindView(R.id.btn_left)
    Button btn_left;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    TestPagerAdapter testPagerAdapter;
    /**
     * Set true by either radio listener once a blood group is picked; page 2 will not advance
     * while it is false.
     */
    boolean result = false;
    /**
     * JPEG bytes of the cropped photo; null until a crop succeeds, and while it is null page 2
     * sends the pager back to page 1.
     */
    byte[] byteArray;
    private Patient patient;
    private Visit visit;
    /**
     * Picked image waiting for the storage permission answer, held here because the permission
     * callback carries no URI.
     */
    private Uri pendingImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_grouping);
        ButterKnife.bind(this);
        populateView();
    }

    @OnClick({R.id.home, R.id.btn_right, R.id.btn_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.home:
                gotoHome();
                break;

            case R.id.btn_right:
                // Page 0 only advances; page 1 opens the picker and leaves advancing to the crop
                // result in onActivityResult.
                if (pagerPos == 0) {
                    viewpager.arrowScroll(View.FOCUS_RIGHT);
                } else if (pagerPos == 1) {
                    CropImage.startPickImageActivity(this);
                } else if (pagerPos == 2) {
                    if (result) {
                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                    } else {
                        Toast.makeText(this, R.string.select_blood_group, Toast.LENGTH_SHORT).show();
                    }
                } else if (pagerPos == 3) {
                    // On the last page the photo bytes and the chosen group text go to
                    // createBloodGroupTestVisit, then the activity finishes.
                    WirelessBasedTestCdImpl wirelessTest = new WirelessBasedTestCdImpl();
                    wirelessTest.createBloodGroupTestVisit(getImage(), testPagerAdapter.value);
                    finish();
                }
                break;

            case R.id.btn_left:
                // Going back is handled only from page 1; page 0 has nothing before it, and pages
                // 2 and 3 hide btn_left.
                if (pagerPos == 1) {
                    viewpager.arrowScroll(View.FOCUS_LEFT);
                }
                break;
        }
    }

    private void populateView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.blood_group_label);
        patient = new SessionManager(this).getCurrentPatient();
        visit = new SessionManager(this).getCurrentVisit();
        // Both are required: without them the toast is shown, and finish() plus return skip the
        // rest of the setup, so the pager is never built.
        if (patient == null || visit == null) {
            Toast.makeText(this, R.string.error_fetching_patient_details_try_again_later, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.mipmap.ic_person_grey);

        // Stored picture bytes take priority over the URL; a failed load shows ic_person_grey.
        if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
            Glide.with(this).load(patient.getProfilePicture()).apply(requestOptions).into(ivPatientPic);
        } else if (patient.getProfilePictureUrl() != null) {
            Glide.with(this).load(patient.getProfilePictureUrl()).apply(requestOptions).into(ivPatientPic);
        }

        // Example: first name "A", last name "B" and age 30 give "A B (30)"; an empty first name
        // leaves name empty, giving " (30)" even when a last name exists.
        String name = "";
        if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
            name = patient.getFirstName();
            if (patient.getLastName() != null) name = name.concat(" " + patient.getLastName());
        }
        tvPatientName.setText(name + " (" + patient.getAge() + ")");

        tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
        CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);


        testPagerAdapter = new TestPagerAdapter(this);
        viewpager.setAdapter(testPagerAdapter);
        stepper.setViewPager(viewpager);
        // Four steps match the page indices 0 to 3 handled by the click and page listeners.
        stepper.setStepCount(4);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag this is the left page of the pair being shown, so pagerPos can
                // change before any page is selected.
                pagerPos = position;
            }

            @Override
            public void onPageSelected(int position) {
                pagerPos = position;
                if (pagerPos == 0) {
                    btn_left.setVisibility(View.GONE);
                } else if (pagerPos == 1) {
                    btn_left.setVisibility(View.VISIBLE);
                    btn_left.setText(getString(R.string.previous_label));
                    btn_right.setText(getString(R.string.start));
                } else if (pagerPos == 2) {
                    // Page 2 may only be shown once a photo exists; reaching it without one sends
                    // the pager back to page 1.
                    if (getImage() != null) {
                        btn_right.setText(getString(R.string.next_label));
                        btn_left.setVisibility(View.GONE);
                    } else {
                        viewpager.setCurrentItem(1);
                    }
                } else if (pagerPos == 3) {
                    btn_left.setVisibility(View.GONE);
                    btn_right.setText(getString(R.string.finish_label));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        progressBar.setVisibility(View.GONE);
    }

    public void gotoHome() {
        Intent i = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so HomeActivity starts as
        // its only activity and back does not return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes are handled in turn: the picker result leads to cropping, and the crop
        // result produces the stored bytes.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(this, data);

                // For API >= 23 we need to check specifically that we have permissions to read external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When read permission is needed, it is requested first and the cropper is
                    // started from onRequestPermissionsResult once it is granted.
                    if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                        // request permissions
                        pendingImageUri = imageUri;
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

                    } else {
                        startCrop(imageUri);
                    }
                } else {
                    startCrop(imageUri);
                }
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // The cropped file is read back from the path of the URI returned by the
                    // cropper.
                    File compressedImageFile = new File(result.getUri().getPath());
                    Bitmap compressedBitmap = CommonFunc.compressFile(compressedImageFile);
                    if (compressedBitmap != null) {
                        // startCrop fixes a 1:1 ratio, so scaling to 400 × 400 keeps proportions;
                        // for example, a 500 × 500 crop is scaled by 0.8 on both sides.
                        Bitmap newBitmap = Bitmap.createScaledBitmap(compressedBitmap, 400, 400, true);
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.error(R.mipmap.ic_person_grey);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // JPEG quality 50 keeps the stored bytes small; the pager then moves from
                        // page 1 to page 2, where onPageSelected finds the image and shows the
                        // next label.
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        byteArray = stream.toByteArray();
                        viewpager.arrowScroll(View.FOCUS_RIGHT);

                    }
                } catch (Exception e) {
                    // Any failure leaves byteArray as it was and the pager where it is, with only
                    // a stack trace printed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The crop is locked to a square of at least 400 × 400, returned at most 500 × 500 through
     * RESIZE_INSIDE, with guidelines shown and multi-touch off.
     */
    private void startCrop(Uri imageUri) {
        CropImage.activity(imageUri)
                .setAspectRatio(1, 1)
                .setMinCropResultSize(400, 400)
                .setRequestedSize(500, 500, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 matches the request made in onActivityResult; the pending URI is cleared first,
        // so a second callback cannot start another crop.
        if (requestCode == 0 && pendingImageUri != null) {
            Uri imageUri = pendingImageUri;
            pendingImageUri = null;
            // If permission is denied nothing is started, and the user stays on page 1 and can
            // pick again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCrop(imageUri);
            }
        }
    }

    /**
     * Returns byteArray, which is null when no crop has succeeded.
     */
    byte[] getImage() {
        if (byteArray != null) {
            return byteArray;
        } else {
            return null;
        }
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // The base context is replaced by the one LocaleUtil.onAttach returns before the activity
        // uses it.
        super.attachBaseContext(LocaleUtil.onAttach(baseContext));
    }

    /**
     * Pager adapter that inflates one page per BloodGlucoseViewModel value and holds the radio
     * groups and result views of those pages; as an inner class it sets the activity's result
     * field and calls the activity's findViewById.
     */
    public class TestPagerAdapter extends PagerAdapter {
        TextView tvResultValue;
        TextView tvTestResultHeading;
        TextView tvResultTestTitle;
        TextView tvProcessingTips;
        TextView tvFailed;
        ImageView ivTutor1;
        ImageView ivTutor2;
        LottieAnimationView animationView;
        RadioGroup rg_1;
        RadioButton rb_apos, rb_opos, rb_bpos, rb_abpos, rb_aneg, rb_oneg, rb_abneg, rb_bneg;
        RadioGroup rg_2;
        LinearLayout ll_animation_layout;
        CardView card_how_to;
        TextView tvExclamation;
        /**
         * Text of the chosen radio button, read by the activity on finish; empty until a choice is
         * made.
         */
        String value = "";
        private Activity mContext;

        public TestPagerAdapter(Activity mContext) {
            this.mContext = mContext;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // The page position indexes the enum values directly, so page order follows the enum's
            // declared order.
            BloodGlucoseViewModel testViewModel = BloodGlucoseViewModel.values()[position];
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(testViewModel.getLayoutResId(), collection, false);
            collection.addView(layout);
            // Only PROCESSING and RESULT pages are wired; any other page is inflated as it is.
            if (testViewModel.equals(BloodGlucoseViewModel.PROCESSING)) {
                rg_1 = layout.findViewById(R.id.rg_1);
                rg_2 = layout.findViewById(R.id.rg_2);
                rg_1.setOnCheckedChangeListener(listener1);
                rg_2.setOnCheckedChangeListener(listener2);
            } else if (testViewModel.equals(BloodGlucoseViewModel.RESULT)) {
                tvResultValue = layout.findViewById(R.id.tv_result_strip_value);
                tvTestResultHeading = layout.findViewById(R.id.tv_test_result_heading);
                tvResultTestTitle = layout.findViewById(R.id.tvTestNameHeading);
                tvTestResultHeading.setVisibility(View.GONE);
                tvResultTestTitle.setText(getString(R.string.blood_group_label));
                // Covers a group chosen before this page was built; later choices reach the view
                // through setValue.
                if (!TypeWrapper.isStringNullorEmpty(value)) {
                    tvResultValue.setText(" (" + value + ")");
                }
                tvFailed = layout.findViewById(R.id.tv_failed);
            }
            return layout;
        }

        /**
         * Relies on tvResultValue having been set when the RESULT page was instantiated; null or
         * empty text leaves the shown text unchanged.
         */
        void setValue(String s) {
            if (!TypeWrapper.isStringNullorEmpty(s)) {
                tvResultValue.setText(" (" + s + ")");
            }
        }

        /**
         * The two groups act as one choice among eight buttons. When rg_1 gets a check, rg_2 is
         * cleared with its listener detached, so clearCheck cannot fire listener2 and clear rg_1
         * in turn; the listener is then restored.
         */
        private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A group reports -1 when it is cleared, which carries no choice.
                if (checkedId != -1) {
                    rg_2.setOnCheckedChangeListener(null);
                    rg_2.clearCheck();
                    rg_2.setOnCheckedChangeListener(listener2);
                    int idrg1 = rg_1.getCheckedRadioButtonId();
                    int idrg2 = rg_2.getCheckedRadioButtonId();
                    int _id = idrg1;
                    // After rg_2 is cleared the checked id comes from rg_1; rg_2 is used only when
                    // rg_1 reports none.
                    if (idrg1 == -1) {
                        _id = idrg2;
                    }
                    result = true;
                    // The checked button is found in the activity's view hierarchy, and its label
                    // becomes value.
                    RadioButton resultRadioButton = findViewById(_id);
                    value = resultRadioButton.getText().toString();
                    setValue(value);
                }
            }
        };

        /**
         * Same as listener1 with the groups swapped: a check in rg_2 clears rg_1 without
         * triggering listener1.
         */
        private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1) {
                    rg_1.setOnCheckedChangeListener(null);
                    rg_1.clearCheck();
                    rg_1.setOnCheckedChangeListener(listener1);
                    int idrg1 = rg_1.getCheckedRadioButtonId();
                    int idrg2 = rg_2.getCheckedRadioButtonId();
                    int _id = idrg1;
                    if (idrg1 == -1) {
                        _id = idrg2;
                    }
                    result = true;
                    RadioButton resultRadioButton = findViewById(_id);
                    value = resultRadioButton.getText().toString();
                    setValue(value);
                }
            }
        };

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Pages the pager drops are removed here, and instantiateItem inflates them again with
            // fresh view references.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            // Page count follows the enum size, which the stepper's count of 4 and the four page
            // branches must agree with.
            return BloodGlucoseViewModel.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so an identity check is
            // enough.
            return view == object;
        }

    }
}
