/*
 * Wraps each subclass's screen in a shared shell: a drawer layout with a navigation header and a
 * footer bar. The overridden setContentView does all the setup. It checks the screen size,
 * inflates the base layout and places the subclass layout inside its content frame. It then wires
 * the drawer, the hamburger icon, every header entry and the collapsible sections, and highlights
 * the footer tab for the page stored in the session. Most entry clicks follow one pattern: start a
 * fire-and-forget setLoad task that reports the page name to a statistics web service, record the
 * page in the session, then start the target activity. State shared across handlers is the
 * session, the mSlideState drawer flag and the visibilite section flags.
 */
package com.sollania.HTraining;

import Class.Session;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Subclasses get the shell by calling setContentView with their own layout id, must implement
 * onListItemClick, and may override useToolbar and useDrawerToggle to change what setUpNavView
 * does.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Navigation view with menu
     */
    NavigationView navigationView;
    /**
     * Root of the shell inflated in setContentView; it becomes the real content view, holds the
     * subclass layout inside activityContainer, and is the view through which the drawer,
     * hamburger and footer are found and driven.
     */
    private DrawerLayout fullLayout;
    /**
     * Activity content layout
     */
    FrameLayout activityContainer;
    /**
     * Toolbar object
     */
    Toolbar toolbar;
    /**
     * Drawer menu toggle
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Created anew from the application context on each setContentView call; it stores the current
     * page and text-page names that drive footer highlighting on the next screen, plus the
     * notification count and flag strings.
     */
    Session session;
    /**
     * These view fields are null until setContentView binds them, some from the navigation header
     * and some from the shell layout; several are bound later in that method, just before their
     * listeners are attached.
     */
    LinearLayout emergencyD, notifD, notifD1, notifD2, safetyD, homeD, faqD, terms_and_conditionsD, contact, aboutD, afterworkD, gdprD, hcareD, photosD;
    ImageView homeI, newsI, eventsI, accesI, settingsI, contactI;
    TextView programmeD, animationD, outingsD, shoppingD, safety1, safety2, safety3, safety4, safety5, safety6, safety7, safety8, safety9, emergency1, emergency2, nclassD, documentD, techniciantrainingD, trainingnetworkD, pilottrainingD;
    String informationimportante;
    LinearLayout accueilD, courseD, deconnexionD, feedbackD, mystayD;
    View navHeader;
    String BASE_URL = "https://training.example/en/ref/";
    /**
     * True while the drawer is open; only onDrawerOpened and onDrawerClosed change it, and the
     * hamburger reads it to choose between opening and closing.
     */
    Boolean mSlideState = false;

    /**
     * One flag per collapsible drawer section, where true means the section is collapsed, so the
     * next tap expands it; the shown handlers use index 1 for emergency, 2 for safety, 3 for
     * afterwork and 4 for hcare.
     */
    Boolean[] visibilite = new Boolean[]{true, true, true, true, true, true};

    /**
     * Subclasses call this instead of the framework version; every drawer, header and footer
     * binding happens here, so views of the shell are not usable before it runs.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        // The size bucket comes from masking screenLayout. Normal screens are locked to portrait.
        // Large and xlarge screens are locked to landscape and get a non-cancelable dialog. Small
        // and undefined buckets fall through with no orientation lock. Setup below still runs
        // while the dialog is showing, because show does not wait for a click.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Device not supported")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Ends the whole process, not just this activity, so every open screen
                            // of the app goes away.
                            System.exit(0);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        // Must come before the notification defaults and the footer checks at the end, both of
        // which read from it.
        session = new Session(getApplicationContext());

        // Inflated with no parent, so the shell gets its layout params only when it is attached by
        // super.setContentView below.
        fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null); // Drawer Layout
        navigationView = (NavigationView) fullLayout.findViewById(R.id.navigationView);
        toolbar = (Toolbar) fullLayout.findViewById(R.id.toolbar);
        activityContainer = (FrameLayout) fullLayout.findViewById(R.id.activity_content);
        // Keeps mSlideState in step with the drawer, however it was opened or closed.
        fullLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Forwards to the public overridable methods so subclasses can hook drawer
                // changes; an override that skips setting mSlideState would put the hamburger out
                // of step.
                BaseActivity.this.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                BaseActivity.this.onDrawerClosed(drawerView);
            }
        });
        // The drawer entries live in header view 0 rather than the navigation menu, which is why
        // all entry lookups below go through navHeader.
        navHeader = navigationView.getHeaderView(0);
        // attachToRoot true adds the subclass layout as a child of the content frame; once the
        // shell becomes the content view on the next line, the subclass's own findViewById calls
        // can reach it.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(fullLayout);
        // Runs after the shell is attached; with the defaults (useDrawerToggle false, useToolbar
        // true) it only turns on the home-as-up arrow when an action bar exists.
        setUpNavView();
        // The icon decides the direction from mSlideState rather than asking the drawer, relying
        // on the listener above to keep that flag current.
        ImageView hamburgerIcone = (ImageView) fullLayout.findViewById(R.id.hamburger);
        hamburgerIcone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSlideState) {
                    // Si le tiroir est ouvert
                    fullLayout.closeDrawer(Gravity.LEFT);
                } else {
                    // Si le tiroir est fermé
                    fullLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        // An empty stored count is reset to "0" so the parseInt a few lines down receives digits.
        if (session.getnbNotif().equals("") || session.getnbNotif() == null) {
            session.setnbNotif("0");
        }
        // Logs the notification flag as stored, before any defaulting.
        Log.d("notifnotifnotif", session.getisNotif());
        if (session.getisNotif().equals("") || session.getisNotif() == null) {
            session.setisNotif("0");
        }

        TextView nbNotif = (TextView) navHeader.findViewById(R.id.nbNotification);
        // Plural only above one, so the header reads "0 notification", "1 notification", "3
        // notifications"; parseInt throws NumberFormatException if the stored count is not an
        // integer.
        if (Integer.parseInt(session.getnbNotif()) > 1) {
            nbNotif.setText(session.getnbNotif() + " notifications");
        } else {
            nbNotif.setText(session.getnbNotif() + " notification");
        }


        homeD = (LinearLayout) navHeader.findViewById(R.id.homeDrawer);
        mystayD = (LinearLayout) navHeader.findViewById(R.id.mystayDrawer);
        courseD = (LinearLayout) navHeader.findViewById(R.id.coursesDrawable);
        accueilD = (LinearLayout) navHeader.findViewById(R.id.accueilDrawer);
        deconnexionD = (LinearLayout) navHeader.findViewById(R.id.deconnexionDrawer);
        faqD = (LinearLayout) navHeader.findViewById(R.id.faq);
        terms_and_conditionsD = (LinearLayout) navHeader.findViewById(R.id.terms_and_conditions);
        contact = (LinearLayout) navHeader.findViewById(R.id.contact);
        aboutD = (LinearLayout) navHeader.findViewById(R.id.about);
        notifD = (LinearLayout) navHeader.findViewById(R.id.notif);
        notifD1 = (LinearLayout) navHeader.findViewById(R.id.notifD);
        notifD2 = (LinearLayout) navHeader.findViewById(R.id.nb_notif);
        gdprD = (LinearLayout) navHeader.findViewById(R.id.gdpr);
        hcareD = (LinearLayout) navHeader.findViewById(R.id.hcareDrawable);

        nclassD = (TextView) navHeader.findViewById(R.id.nightclass);
        documentD = (TextView) navHeader.findViewById(R.id.documentation);
        techniciantrainingD = (TextView) navHeader.findViewById(R.id.techniciantraining);
        trainingnetworkD = (TextView) navHeader.findViewById(R.id.trainingnetwork);
        pilottrainingD = (TextView) navHeader.findViewById(R.id.pilottraining);
        programmeD = (TextView) navHeader.findViewById(R.id.programme);


        feedbackD = (LinearLayout) navHeader.findViewById(R.id.feedbackDrawer);
        afterworkD = (LinearLayout) navHeader.findViewById(R.id.afterworkDrawer);
        outingsD = (TextView) navHeader.findViewById(R.id.outings);
        animationD = (TextView) navHeader.findViewById(R.id.animation);
        shoppingD = (TextView) navHeader.findViewById(R.id.shopping);
        emergencyD = (LinearLayout) navHeader.findViewById(R.id.emergencyDrawer);
        safetyD = (LinearLayout) navHeader.findViewById(R.id.safetyDrawer);
        safety1 = (TextView) navHeader.findViewById(R.id.safety1);
        safety2 = (TextView) navHeader.findViewById(R.id.safety2);
        safety3 = (TextView) navHeader.findViewById(R.id.safety3);
        safety4 = (TextView) navHeader.findViewById(R.id.safety4);
        // Footer icons are looked up on the shell, not the header, because the footer belongs to
        // the base layout.
        homeI = (ImageView) fullLayout.findViewById(R.id.homeF);
        newsI = (ImageView) fullLayout.findViewById(R.id.newsF);
        eventsI = (ImageView) fullLayout.findViewById(R.id.eventsF);

        LinearLayout footer = (LinearLayout) fullLayout.findViewById(R.id.footer);
        // Any bucket other than normal hides the footer, including small screens that were not
        // locked or warned above.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            footer.setVisibility(View.GONE);

        }
        // Typical entry handler: report the page, store "mystay" as page and text page so the next
        // screen highlights the stay footer tab, then open the target; the current activity is not
        // finished, so Back returns to it.
        mystayD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("MyStay").execute();
                session.setPageActuel("mystay");
                session.setTextPage("mystay");
                Intent i = new Intent(getApplicationContext(), HotelreservationActivity.class);
                startActivity(i);
            }
        });


        terms_and_conditionsD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing both session values to empty means no footer tab matches on the next
                // screen; this entry sends no statistics report.
                session.setPageActuel("");
                session.setTextPage("");
                Intent i = new Intent(getApplicationContext(), TermsofUseActivity.class);
                startActivity(i);
            }
        });


        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Sets page and text to "contact" without a statistics report; no footer tab
                // checks for that page name.
                session.setPageActuel("contact");
                session.setTextPage("contact");
                Intent i = new Intent(getApplicationContext(), ContactsActivity.class);
                startActivity(i);
            }
        });


        aboutD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new setLoad("About").execute();
                session.setPageActuel("about");
                session.setTextPage("about");
                Intent i = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(i);
            }
        });


        // notifD, notifD1 and notifD2 are three separate header views that all lead to the
        // notification screen the same way.
        notifD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                session.setPageActuel("notification");
                session.setTextPage("notification");
                Intent i = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(i);
            }
        });

        notifD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                session.setPageActuel("notification");
                session.setTextPage("notification");
                Intent i = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(i);
            }
        });

        notifD2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                session.setPageActuel("notification");
                session.setTextPage("notification");
                Intent i = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(i);
            }
        });

        gdprD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the page in whatever app handles ACTION_VIEW for the URI; startActivity
                // throws ActivityNotFoundException if the device has no such app.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/newsletters/templates/GDPR_en.html"));
                startActivity(browserIntent);

            }
        });



        faqD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                new setLoad("Faq").execute();
                session.setPageActuel("faq");
                session.setTextPage("faq");
                Intent i = new Intent(getApplicationContext(), FaqActivity.class);
                startActivity(i);
            }
        });

        // homeD and accueilD both open the home page with page "home", which highlights the news
        // footer tab; only homeD sends a statistics report.
        homeD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("Home").execute();
                session.setPageActuel("home");
                session.setTextPage("home");
                Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                startActivity(i);
            }
        });


        accueilD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                session.setPageActuel("home");
                session.setTextPage("home");
                Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
                startActivity(i);
            }
        });


        // Same destination and page as courseD but without a statistics report; page "courses"
        // highlights the events footer tab.
        programmeD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                session.setPageActuel("courses");
                session.setTextPage("coureses");
                Intent i = new Intent(getApplicationContext(), MyCoursesActivity.class);
                startActivity(i);

            }
        });

        courseD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new setLoad("MyCourses").execute();
                session.setPageActuel("courses");
                session.setTextPage("coureses");
                Intent i = new Intent(getApplicationContext(), MyCoursesActivity.class);
                startActivity(i);


            }
        });


        // Held in final locals so the anonymous listener below can reach them; they exist only
        // inside the header.
        final LinearLayout container_sousliste_afterwork = (LinearLayout) navHeader.findViewById(R.id.container_sousliste_afterwork);
        final LinearLayout myafterwork_sous_liste = (LinearLayout) navHeader.findViewById(R.id.myafterwork_sous_liste);
        final Button fleche_afterwork = (Button) navHeader.findViewById(R.id.fleche_afterwork);


        afterworkD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tap on a collapsed section expands it. The container and its sub-list become
                // visible, the flag flips, the container grows from zero height, and the arrow
                // spins and is then left turned 90 degrees. The else branch reverses this: the
                // sub-list goes invisible, the flag resets, the arrow spins and returns to 0
                // degrees, and the container shrinks toward its top.
                if (visibilite[3]) {
                    container_sousliste_afterwork.setVisibility(View.VISIBLE);
                    myafterwork_sous_liste.setVisibility(View.VISIBLE);
                    visibilite[3] = false;
                    scaleView(container_sousliste_afterwork);
                    // From 90 to -450 degrees about the view centre is a 540-degree
                    // counterclockwise spin over 250 ms; both branches use the same spin because
                    // the final angle comes from setRotation afterwards.
                    RotateAnimation rotate = new RotateAnimation(90, -450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(250);
                    fleche_afterwork.startAnimation(rotate);
                    // A view animation does not change the view's rotation property, so the
                    // lasting angle is set once the spin ends; the 251 ms delay is the 250 ms
                    // duration plus one, so the static angle lands after the animation finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fleche_afterwork.setRotation(90);
                        }
                    }, 250 + 1);
                } else {
                    myafterwork_sous_liste.setVisibility(View.INVISIBLE);
                    visibilite[3] = true;
                    RotateAnimation rotate = new RotateAnimation(90, -450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(250);
                    fleche_afterwork.startAnimation(rotate);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fleche_afterwork.setRotation(0);
                        }
                    }, 250 + 1);
                    //SCALE VERS LE BAS
                    ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    scale.setDuration(250);
                    // fillAfter keeps the zero-height end frame applied once the shrink finishes.
                    scale.setFillAfter(true);
                    container_sousliste_afterwork.startAnimation(scale);
                    // Visibility is set to GONE in the same call that starts the shrink, so the
                    // section leaves the layout at once rather than after 250 ms.
                    container_sousliste_afterwork.setVisibility(View.GONE);
                }
            }
        });

        animationD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Afterwork entries all open AfterWorkActivity and differ only in the id extra:
                // outings "1", animation "2", shopping "3", nclassD "4", documentD "5"; the
                // meaning of each id is decided by that activity.
                new setLoad("NbreAfterwork").execute();
                session.setPageActuel("work");
                session.setTextPage("work");
                Intent i = new Intent(getApplicationContext(), AfterWorkActivity.class);
                i.putExtra("id", "2");
                startActivity(i);
            }
        });

        nclassD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This entry reports under "HCare" while using the "work" page and opening
                // AfterWorkActivity with id "4", so the report name and the destination do not
                // follow the same grouping.
                new setLoad("HCare").execute();
                session.setPageActuel("work");
                session.setTextPage("work");
                Intent i = new Intent(getApplicationContext(), AfterWorkActivity.class);
                i.putExtra("id", "4");
                startActivity(i);
            }
        });



        techniciantrainingD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three training entries open HcareTrainingActivity with id "1", "2" or "3"
                // and store page "hcare", which no footer tab checks for.
                new setLoad("HCare").execute();
                session.setPageActuel("hcare");
                session.setTextPage("hcare");

                Intent i = new Intent(getApplicationContext(), HcareTrainingActivity.class);
                i.putExtra("id", "1");
                startActivity(i);
            }
        });


        trainingnetworkD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("HCare").execute();
                session.setPageActuel("hcare");
                session.setTextPage("hcare");

                Intent i = new Intent(getApplicationContext(), HcareTrainingActivity.class);
                i.putExtra("id", "2");
                startActivity(i);
            }
        });

        pilottrainingD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("HCare").execute();
                session.setPageActuel("hcare");
                session.setTextPage("hcare");
                Intent i = new Intent(getApplicationContext(), HcareTrainingActivity.class);
                i.putExtra("id", "3");
                startActivity(i);
            }
        });

        documentD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports under "HCare" but opens AfterWorkActivity with id "5" and page "work",
                // like the other afterwork entries.
                new setLoad("HCare").execute();
                session.setPageActuel("work");
                session.setTextPage("work");
                Intent i = new Intent(getApplicationContext(), AfterWorkActivity.class);
                i.putExtra("id", "5");
                startActivity(i);
            }
        });



        final LinearLayout hcare_list = (LinearLayout) navHeader.findViewById(R.id.hcare_list);
        final LinearLayout my_hcare_sous_liste = (LinearLayout) navHeader.findViewById(R.id.my_hcare_sous_liste);
        final Button fleche_hcare = (Button) navHeader.findViewById(R.id.fleche_hcare);


        hcareD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same expand and collapse toggle as the afterwork section, driven by
                // visibilite[4].
                if (visibilite[4]) {
                    hcare_list.setVisibility(View.VISIBLE);
                    my_hcare_sous_liste.setVisibility(View.VISIBLE);
                    visibilite[4] = false;
                    scaleView(hcare_list);
                    RotateAnimation rotate = new RotateAnimation(90, -450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(250);
                    fleche_hcare.startAnimation(rotate);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fleche_hcare.setRotation(90);
                        }
                    }, 250 + 1);
                } else {
                    my_hcare_sous_liste.setVisibility(View.INVISIBLE);
                    visibilite[4] = true;
                    RotateAnimation rotate = new RotateAnimation(90, -450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(250);
                    fleche_hcare.startAnimation(rotate);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fleche_hcare.setRotation(0);
                        }
                    }, 250 + 1);
                    //SCALE VERS LE BAS
                    ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    scale.setDuration(250);
                    scale.setFillAfter(true);
                    hcare_list.startAnimation(scale);
                    hcare_list.setVisibility(View.GONE);
                }
            }
        });

        shoppingD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shopping uses id "3"; the report name is shared with outings and animation, so
                // the statistics cannot tell these three apart.
                new setLoad("NbreAfterwork").execute();
                session.setPageActuel("work");
                session.setTextPage("work");
                Intent i = new Intent(getApplicationContext(), AfterWorkActivity.class);
                i.putExtra("id", "3");
                startActivity(i);
            }
        });

        outingsD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new setLoad("NbreAfterwork").execute();
                session.setPageActuel("work");
                session.setTextPage("work");
                Intent i = new Intent(getApplicationContext(), AfterWorkActivity.class);
                i.putExtra("id", "1");
                startActivity(i);
            }
        });


        feedbackD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The only navigation entry that leaves the session page untouched, so the next
                // screen highlights whichever footer tab the previous page named.
                new setLoad("NbreFeedback").execute();
                Intent i = new Intent(getApplicationContext(), FeedbackActivity.class);
                i.putExtra("id", "3");
                startActivity(i);
            }
        });

        //MY SAFETY LIST
        final LinearLayout safety_list = (LinearLayout) navHeader.findViewById(R.id.safety_list);
        final LinearLayout mysafety_sous_liste = (LinearLayout) navHeader.findViewById(R.id.mysafety_sous_liste);
        final Button fleche_safety = (Button) navHeader.findViewById(R.id.fleche_safety);

        safetyD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same expand and collapse toggle, driven by visibilite[2].
                if (visibilite[2]) {
                    safety_list.setVisibility(View.VISIBLE);
                    mysafety_sous_liste.setVisibility(View.VISIBLE);
                    visibilite[2] = false;
                    scaleView(safety_list);
                    RotateAnimation rotate = new RotateAnimation(90, -450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(250);
                    fleche_safety.startAnimation(rotate);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fleche_safety.setRotation(90);
                        }
                    }, 250 + 1);
                } else {
                    mysafety_sous_liste.setVisibility(View.INVISIBLE);
                    visibilite[2] = true;
                    RotateAnimation rotate = new RotateAnimation(90, -450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(250);
                    fleche_safety.startAnimation(rotate);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fleche_safety.setRotation(0);
                        }
                    }, 250 + 1);
                    //SCALE VERS LE BAS
                    ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    scale.setDuration(250);
                    scale.setFillAfter(true);
                    safety_list.startAnimation(scale);
                    safety_list.setVisibility(View.GONE);
                }
            }
        });


        // Looks up the same view already bound earlier in this method, so safety1 keeps pointing
        // at the same header entry.
        safety1 = (TextView) navHeader.findViewById(R.id.safety1);

        safety1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each of the nine safety entries reports "Safety" and stores page "safety", which
                // highlights the safety footer tab; they differ only in the activity started.
                new setLoad("Safety").execute();
                session.setPageActuel("safety");
                session.setTextPage("safety");
                Intent i = new Intent(getApplicationContext(), SafeTogetherActivity.class);

                startActivity(i);

            }
        });
        safety2 = (TextView) navHeader.findViewById(R.id.safety2);
        safety2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("Safety").execute();
                session.setPageActuel("safety");
                session.setTextPage("safety");
                Intent i = new Intent(getApplicationContext(), AirfieldsafetyActivity.class);
                startActivity(i);
            }
        });
        safety3 = (TextView) navHeader.findViewById(R.id.safety3);
        safety3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("Safety").execute();
                session.setPageActuel("safety");
                session.setTextPage("safety");
                Intent i = new Intent(getApplicationContext(), GeneralRulesActivity.class);

                startActivity(i);
            }
        });

        safety4 = (TextView) navHeader.findViewById(R.id.safety4);
        safety4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("Safety").execute();
                session.setPageActuel("safety");
                session.setTextPage("safety");
                Intent i = new Intent(getApplicationContext(), HazardPictogramsActivity.class);
                startActivity(i);

            }
        });

        // safety5 to safety9 are first bound here, so before this point in setContentView they are
        // still null.
        safety5 = (TextView) navHeader.findViewById(R.id.safety5);
        safety5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("Safety").execute();
                session.setPageActuel("safety");
                session.setTextPage("safety");
                Intent i = new Intent(getApplicationContext(), MapOfSiteActivity.class);

                startActivity(i);
            }
        });
        safety6 = (TextView) navHeader.findViewById(R.id.safety6);
        safety6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("Safety").execute();
                session.setPageActuel("safety");
                session.setTextPage("safety");
                Intent i = new Intent(getApplicationContext(), PersonalProtectiveEquipmentActivity.class);
                startActivity(i);
            }
        });

        safety7 = (TextView) navHeader.findViewById(R.id.safety7);
        safety7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("Safety").execute();
                session.setPageActuel("safety");
                session.setTextPage("safety");
                Intent i = new Intent(getApplicationContext(), ProhibitedOnSiteActivity.class);

                startActivity(i);
            }
        });
        safety8 = (TextView) navHeader.findViewById(R.id.safety8);
        safety8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("Safety").execute();
                session.setPageActuel("safety");
                session.setTextPage("safety");
                Intent i = new Intent(getApplicationContext(), WorkshopSafetyActivity.class);

                startActivity(i);
            }
        });
        safety9 = (TextView) navHeader.findViewById(R.id.safety9);
        safety9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new setLoad("Safety").execute();
                session.setPageActuel("safety");
                session.setTextPage("safety");
                Intent i = new Intent(getApplicationContext(), ReportasafetyActivity.class);

                startActivity(i);
            }
        });

        final LinearLayout emergency_list = (LinearLayout) navHeader.findViewById(R.id.emergency_list);
        final LinearLayout myemergency_sous_liste = (LinearLayout) navHeader.findViewById(R.id.myemergency_sous_liste);
        final Button fleche_emergency = (Button) navHeader.findViewById(R.id.fleche_emergency);


        emergencyD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same expand and collapse toggle, driven by visibilite[1].
                if (visibilite[1]) {
                    emergency_list.setVisibility(View.VISIBLE);
                    myemergency_sous_liste.setVisibility(View.VISIBLE);
                    visibilite[1] = false;
                    scaleView(emergency_list);
                    RotateAnimation rotate = new RotateAnimation(90, -450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(250);
                    fleche_emergency.startAnimation(rotate);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fleche_emergency.setRotation(90);
                        }
                    }, 250 + 1);
                } else {
                    myemergency_sous_liste.setVisibility(View.INVISIBLE);
                    visibilite[1] = true;
                    RotateAnimation rotate = new RotateAnimation(90, -450, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(250);
                    fleche_emergency.startAnimation(rotate);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            fleche_emergency.setRotation(0);
                        }
                    }, 250 + 1);
                    //SCALE VERS LE BAS
                    ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    scale.setDuration(250);
                    scale.setFillAfter(true);
                    emergency_list.startAnimation(scale);
                    emergency_list.setVisibility(View.GONE);
                }
            }
        });

        emergency1 = (TextView) navHeader.findViewById(R.id.emergency1);
        emergency1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both emergency entries report "Emergency" and store page "emergency", which
                // highlights the emergency footer tab; one opens the off-site screen and the other
                // the on-site screen.
                new setLoad("Emergency").execute();
                session.setPageActuel("emergency");
                session.setTextPage("emergency");
                Intent i = new Intent(getApplicationContext(), EmergencyOffSiteACtivity.class);
                startActivity(i);
            }
        });
        emergency2 = (TextView) navHeader.findViewById(R.id.emergency2);
        emergency2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new setLoad("Emergency").execute();
                session.setPageActuel("emergency");
                session.setTextPage("emergency");
                Intent i = new Intent(getApplicationContext(), EmergencyOnSiteActivity.class);
                startActivity(i);

            }
        });


        // Local views shadow the fields of the same name. The page read here is the one stored by
        // whichever screen launched this activity, since every handler writes the session before
        // startActivity. Only the matching tab is switched to a white icon and white text; the
        // others keep the layout's defaults. Page "home" maps to the news tab and "courses" to the
        // events tab.
        ImageView newsI = (ImageView) fullLayout.findViewById(R.id.newsF);
        TextView newsttxt = (TextView) fullLayout.findViewById(R.id.newsttxt);
        if (session.getPageActuel().equals("home")) {
            newsI.setImageResource(R.drawable.ic_trano_blanc);
            newsttxt.setTextColor(Color.rgb(255, 255, 255));
        }
        ImageView stayF = (ImageView) fullLayout.findViewById(R.id.stayF);
        TextView staytxt = (TextView) fullLayout.findViewById(R.id.staytxt);
        if (session.getPageActuel().equals("mystay")) {
            stayF.setImageResource(R.drawable.ic_stay);
            staytxt.setTextColor(Color.rgb(255, 255, 255));
        }
        ImageView eventsF = (ImageView) fullLayout.findViewById(R.id.eventsF);
        TextView eventstxt = (TextView) fullLayout.findViewById(R.id.eventstxt);
        if (session.getPageActuel().equals("courses")) {
            eventsF.setImageResource(R.drawable.ic_agenda_blanc);
            eventstxt.setTextColor(Color.rgb(255, 255, 255));
        }

        ImageView safetyI = (ImageView) fullLayout.findViewById(R.id.safetyF);
        TextView safetytxt = (TextView) fullLayout.findViewById(R.id.safetytxt);
        if (session.getPageActuel().equals("safety")) {
            safetyI.setImageResource(R.drawable.ic_safety_blanc);
            safetytxt.setTextColor(Color.rgb(255, 255, 255));
        }

        ImageView emergencyF = (ImageView) fullLayout.findViewById(R.id.emergencyF);
        TextView emergencyttxt = (TextView) fullLayout.findViewById(R.id.txtemergency);
        if (session.getPageActuel().equals("emergency")) {
            emergencyF.setImageResource(R.drawable.ic_info_blanc);
            emergencyttxt.setTextColor(Color.rgb(255, 255, 255));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives touches that no view consumed. It hides the soft keyboard attached to the focused
     * view and returns true to mark every such touch as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Without a focused view there is no keyboard to hide
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Called by the drawer listener registered in setContentView; together with onDrawerOpened
     * this is the only writer of mSlideState.
     */
    public void onDrawerClosed(View view) {
        mSlideState = false;
    }

    public void onDrawerOpened(View drawerView) {
        mSlideState = true;
    }

    /**
     * Constructs the navigation view
     */
    protected void setUpNavView() {

        // This activity receives navigation menu selections, which onNavigationItemSelected passes
        // on to onOptionsItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        // Only when a subclass returns true from useDrawerToggle is a toolbar-bound toggle
        // created; syncState aligns its icon with whether the drawer is open now.
        if (useDrawerToggle()) { // use the hamburger menu
            drawerToggle = new ActionBarDrawerToggle(this, fullLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
            fullLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState(); // Finally we set the drawer toggle sync State
        } else if (useToolbar() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Override this method to use a toolbar
     */
    protected boolean useToolbar() {
        // Default true; with the default useDrawerToggle this makes setUpNavView enable the
        // home-as-up arrow.
        return true;
    }

    /**
     * Overide this method to use A navigation drawer
     */
    protected boolean useDrawerToggle() {
        // Default false, so no ActionBarDrawerToggle is created unless a subclass overrides this.
        return false;
    }

    /**
     * When a navigation view item is clicked, closes the drawer and forwards the item
     * to onOptionsItemSelected
     *
     * @param item
     * @return
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        fullLayout.closeDrawer(GravityCompat.END); // Close the drawer on Menu Item Click
        return onOptionsItemSelected(item); // Now transfer the Event to the onOptionItemSelected Listener
    }

    /**
     * Dispatches on the clicked view's id to the footer zones and the back button; an id not
     * listed falls through and does nothing.
     */
    public void buttonClicked(View v) {

        if (v.getId() == R.id.zone_courses) {

            // Unlike the drawer course entries, this sets only the page and leaves the text page
            // as it was.
            new setLoad("MyCourses").execute();
            session.setPageActuel("courses");


            Intent i = new Intent(getApplicationContext(), MyCoursesActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.zone_news) {


            session.setPageActuel("home");
            session.setTextPage("home");
            Intent i = new Intent(getApplicationContext(), HomePageActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.zone_stay) {

            new setLoad("MyStay").execute();
            session.setPageActuel("mystay");
            session.setTextPage("mystay");
            Intent i = new Intent(getApplicationContext(), HotelreservationActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.zone_safety) {
            new setLoad("Safety").execute();
            session.setPageActuel("safety");
            session.setTextPage("safety");
            // The footer safety and emergency zones open list screens, while the drawer entries
            // open individual topic screens.
            Intent i = new Intent(getApplicationContext(), SafetylistActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.zone_emergency) {
            new setLoad("Emergency").execute();
            session.setPageActuel("emergency");
            session.setTextPage("emergency");
            Intent i = new Intent(getApplicationContext(), EmergencylistActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.btnback) {

            // Back only finishes this activity and changes no session values, so the screen
            // underneath keeps the footer highlight it computed when it was created.
            finish();
        }
    }

    /**
     * Grows the view vertically from zero to full height, pivoting on its top edge, over 500 ms;
     * fillAfter keeps the final frame, and the expand branches of all four section toggles use it.
     */
    public void scaleView(View v) {
        Animation anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        anim.setFillAfter(true);
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    /**
     * Handles a click on a list item
     */
    protected abstract void onListItemClick(ListView l, View v, int position, long id);


    /**
     * One-shot background GET that reports a page visit; each click builds a new instance because
     * an AsyncTask can run only once, and the response is never used.
     */
    private class setLoad extends AsyncTask<String, Void, String> {
        String mLien;

        public setLoad(String page) {

            // The URL is the baseurl string resource, then "webservice_statistique.html?page=",
            // then the page name unencoded; for example setLoad("Faq") ends in
            // "webservice_statistique.html?page=Faq", which is safe here because every name passed
            // is plain letters.
            mLien = getResources().getString(R.string.baseurl) + "webservice_statistique.html?page=" + page;
        }

        @Override
        protected String doInBackground(String... params) {
            // Declared outside the try so the finally block can disconnect it on every path.
            HttpURLConnection conn = null;
            try {

                URL murl = new URL(mLien);
                conn = (HttpURLConnection) murl.openConnection();
                conn.setRequestMethod("GET");
                // Declares an empty request body and disables caching so each click produces a
                // real request rather than a cached response.
                conn.setRequestProperty("Content-length", "0");
                conn.setUseCaches(false);
                conn.setAllowUserInteraction(false);

                conn.connect();
                // getResponseCode sends the request and waits for the status; only 200 and 201
                // read the body, and any other status falls through to the final return of null.
                int status = conn.getResponseCode();

                switch (status) {
                    case 200:
                    case 201:
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            // Each line is followed by a newline, so a two-line body "a" and "b"
                            // comes back as "a\nb\n".
                            sb.append(line + "\n");
                        }
                        br.close();
                        return sb.toString();
                }

            } catch (MalformedURLException ex) {
                // Failures return null and report nothing, which is harmless because onPostExecute
                // ignores the result.
                return null;
            } catch (IOException ex) {
                return null;
            } finally {
                // Runs after the return value is computed on success and after either catch, so
                // the connection is released on every exit.
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }

            return null;
        }

        /**
         * Left empty, so the response is discarded on the UI thread and the click handlers never
         * learn whether the report succeeded.
         */
        @Override
        protected void onPostExecute(String jsonResponse) {

        }

    }
}
