/*
 * Shows the onboarding tutorial as swipeable pages, one per LaunchTutorialViewModel constant, with
 * a circle indicator tracking the current page. onCreate binds the views, builds the inner
 * adapter, and then attaches the pager and indicator. The page at position 4 wires a get-started
 * button that marks the user as onboarded. It then opens the login screen or the home screen,
 * depending on whether a user name is stored. attachBaseContext wraps the incoming context through
 * LocaleUtil before the activity uses it.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.LaunchTutorialViewModel;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity extends AppCompatActivity {

    @BindView(R.id.introScreenViewPager)
    ViewPager introScreenViewPager;

    IntroTutorialPagerAdapter introTutorialPagerAdapter;


    @BindView(R.id.inkPageIndicatorIntro)
    CirclePageIndicator inkPageIndicatorIntro;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        ButterKnife.bind(this);
        CommonFunc.hideStatusBar(this);
        introTutorialPagerAdapter = new IntroTutorialPagerAdapter(this);
        introScreenViewPager.setAdapter(introTutorialPagerAdapter);
        // The indicator reads its page count from the pager's adapter, so it is attached after
        // setAdapter.
        inkPageIndicatorIntro.setViewPager(introScreenViewPager);
    }

    public class IntroTutorialPagerAdapter extends PagerAdapter {

        private Activity mContext;

        public IntroTutorialPagerAdapter(Activity activity) {
            this.mContext = activity;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            // Page order follows the enum's declaration order; getCount bounds position to
            // values().length, so the index stays in range.
            LaunchTutorialViewModel tutorialViewModel =
                    LaunchTutorialViewModel.values()[position];
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with attachToRoot false and then added by hand, because instantiateItem
            // itself must add the page and return it as the key.
            ViewGroup layout = (ViewGroup) inflater.inflate(tutorialViewModel.getTutorialLayoutResId(),
                    container, false);
            container.addView(layout);
            // the last tutorial page holds the "get started" button
            if (position == 4) {
                // findViewById searches the activity's whole hierarchy, which includes this page
                // only after the addView above; with the lookup placed before that call the button
                // would not be found.
                Button getStartedButton = (Button) findViewById(R.id.btn_get_started);


                getStartedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AppApplication.getPreferenceManager().SetUserOnBoarded(true, IntroActivity.this.getApplicationContext());
                        // An empty or missing stored user name sends the user to login; otherwise
                        // the user goes straight to home.
                        if (TypeWrapper.isStringNullorEmpty(new SessionManager(IntroActivity.this).getUserName())) {
                            startActivity(new Intent(IntroActivity.this, LoginActivity.class));

                        } else {
                            startActivity(new Intent(IntroActivity.this, HomeActivity.class));
                        }
                        // Finishing removes the tutorial from the back stack.
                        finish();
                    }
                });
            }

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public int getCount() {

            return LaunchTutorialViewModel.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }
}
