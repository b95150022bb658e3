/*
 * Runs the login screen: a splash fade, a screen-size gate, a credentials form with a
 * show-password switch, a terms dialog and a mail link for missing passwords. On a button press
 * the typed login and password are copied into id_text and mdp_text. PostLoginJSONTask then posts
 * them to the authentication page; on a JSON reply without an error it copies the user into the
 * Session and opens NotificationActivity. onStart instead replays the login and password already
 * held in the Session through ifLoginJSONTask and opens HomePageActivity. Both paths fire setLoad
 * requests at the statistics page, whose replies are ignored. The session field is created in
 * onCreate, which runs before onStart first reads it.
 */
package com.sollania.HTraining;

import Class.Detecteurdeconnection;
import Class.Session;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Login and password read from the form on each button press. PostLoginJSONTask reads them on
     * its background thread to build the request, and again afterwards to store them in the
     * Session.
     */
    String id_text;
    String mdp_text;
    /**
     * Button that opens the terms dialog through showTerms.
     */
    Button view;
    EditText mdp;
    /**
     * Holds the login, password, user id, name and page markers written by the two login tasks. It
     * must exist before onStart runs, which is why onCreate creates it.
     */
    Session session;
    /**
     * Prebuilt, non-cancelable dialog titled Connexion. The listeners below build their own local
     * builder and alert variables, which shadow these fields.
     */
    AlertDialog.Builder builder;
    AlertDialog alert;
    CheckBox checkBox;
    /**
     * Progress dialog of the latest PostLoginJSONTask. That task's constructor replaces this
     * field, its onPreExecute shows it and its onPostExecute dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Raw reply of the most recent login task: a response body, "exception" or "unsuccessful".
     */
    String test_result;
    String informationevent;
    /**
     * Layout around the click_here link. It has its own listener that sends the same mail as the
     * text.
     */
    LinearLayout click_hereL;

    /**
     * Only sets up views and listeners. Network work starts later, from the login button or from
     * onStart, which the framework calls after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /******************************************************
         *              Get screen size                       *
         *******************************************************/

        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // Normal-size screens are locked to portrait. Small and undefined sizes match neither
            // branch, so they keep the default orientation and get no dialog.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Large and extra-large screens get landscape and then a non-cancelable "Device not
            // supported" dialog. Its only button ends the process.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("Device not supported")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // System.exit stops the whole process, not just this activity.
                            System.exit(0);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /******************************************************
         *              SplashScreen                         *
         *******************************************************/

        final LinearLayout splash=(LinearLayout)findViewById(R.id.splash);
        // Fades from fully opaque to transparent over 1000 ms, speeding up toward the end.
        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setInterpolator(new AccelerateInterpolator());
        animation1.setDuration(1000);
        final AnimationSet animation=new AnimationSet(false);
        animation.addAnimation(animation1);
        // Timeline: at 2000 ms the fade is attached to the splash, and at 3000 ms the splash is
        // set GONE so it stops covering the form and taking space. The fade by itself does not
        // remove the view.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                splash.setAnimation(animation);}
        },2000);
        new Handler().postDelayed(new Runnable(){  public void run() {
            splash.setVisibility(View.GONE);}},3000);
        /*******************************************************
         *              Variables for Check session            *
         *******************************************************/
            session = new Session(MainActivity.this);
         /*******************************************************
         *              Initializing EditText                  *
         *******************************************************/
        final EditText identifiant = (EditText) findViewById(R.id.identifiant);
        // Kept as a field because onCheckedChanged changes its transformation; identifiant stays a
        // final local that only the button listener reads.
        mdp = (EditText) findViewById(R.id.mdp);

        /*******************************************************
         *              Initializing the alert dialog          *
         *******************************************************/
        builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Veuillez patienter s'il vous plait")
                .setTitle("Connexion")
                .setCancelable(false);
        alert = builder.create();

        /*******************************************************
         *              Initializing Checkbox and its lnkd.    *
         *******************************************************/
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        view = (Button) findViewById(R.id.view);


        /*******************************************************
         *              Click here Logic                       *
         *******************************************************/
        TextView click_here = (TextView) findViewById(R.id.click_here);
        // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline, so
        // the text reads as a link.
        click_here.setPaintFlags(click_here.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        click_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a mail chooser to report a missing password

                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@northwind-aviation.example", null));
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps. The subject is
                // built at click time, so it carries whatever name and login the Session returns
                // at that moment.
                intent.putExtra(Intent.EXTRA_SUBJECT, "Password not received " + session.getnomUser() + " - " + session.getLoginUser());
                startActivity(Intent.createChooser(intent, "Send Email.."));

            }
        });

        click_hereL = (LinearLayout) findViewById(R.id.click_hereL);
        click_hereL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a mail chooser to report a missing password
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@northwind-aviation.example", null));
                // Same mail as the click_here listener; edit both together to keep them identical.
                intent.putExtra(Intent.EXTRA_SUBJECT, "Password not received " + session.getnomUser() + " - " + session.getLoginUser());
                startActivity(Intent.createChooser(intent, "Send Email.."));

            }
        });


        /*******************************************************
         *              Handling button click event            *
         *******************************************************/
        Button b = (Button) findViewById(R.id.button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getApplicationContext();
                // Connectivity is checked before the fields are read, so with no network the
                // dialog appears even if the form is empty.
                Detecteurdeconnection status = new Detecteurdeconnection(context);
                Boolean isInternetPresent = status.isConnectingToInternet();
                if (isInternetPresent) {
                    id_text = String.valueOf(identifiant.getText());
                    mdp_text = String.valueOf(mdp.getText());
                    // Only exact empty strings are rejected. A single space counts as filled and
                    // is sent as typed.
                    if (!id_text.equals("") && !mdp_text.equals("")) {
                        // A new task on every click, because an AsyncTask instance can run only
                        // once. Each new task also replaces the shared progress dialog field.
                        new PostLoginJSONTask(MainActivity.this).execute();
                    } else {
                        Toast.makeText(MainActivity.this, "Please insert login and password.", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Please activate your internet connection to continue")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // Empty handler: the button only closes the dialog.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // The terms dialog is built fresh on every press.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTerms();
            }
        });

        /**********************************************************
         *              View Password Switch Button               *
         **********************************************************/

        Switch message= findViewById(R.id.switch1);
        // The activity itself is the listener, through onCheckedChanged below.
        message.setOnCheckedChangeListener(this);


}
    /**
     * With the switch on, HideReturnsTransformationMethod shows the password as plain text. With
     * it off, PasswordTransformationMethod masks it again.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            // show password
            mdp.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        else
            // hide password
            mdp.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    /**
     * Runs each time the activity becomes visible, not only after onCreate. So the stored-session
     * login is attempted again whenever the user comes back here while the Session holds a login
     * and password.
     */
    @Override
/*******************************************************
 *              Check existence of session             *
 ********************************************************/
    public void onStart() {
        super.onStart();
        // The logged-out marker is the empty string. ifLoginJSONTask writes "" to both values when
        // the server reports an error, which stops later attempts here.
        if (!"".equals(session.getLoginUser()) && !"".equals(session.getPassUser())) {

              Context context = getApplicationContext();
            Detecteurdeconnection status = new Detecteurdeconnection(context);

            Boolean isInternetPresent = status.isConnectingToInternet();

            if (isInternetPresent) {

                    // No progress dialog here: the splash and form stay on screen while this
                    // request runs in the background.
                    new ifLoginJSONTask(MainActivity.this).execute();

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Please activate your internet connection to continue")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }
    }

  /*******************************************************
   *              Start showing Disclaimer               *
    *******************************************************/
    public void showTerms () {
        // Inflated with a null parent, so the layout root's own params are not applied. The dialog
        // adds no buttons and, being cancelable by default, closes with back or a touch outside.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.activity_disclaimer, null);
        dialog.setView(view);
        // The texts are filled after inflation and before show, so the dialog opens already
        // populated.
        setTermsTexts(view);

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    /**
     * Fills the terms of use into the views of activity_disclaimer. The terms screen shows them
     * too.
     */
    static void setTermsTexts(View view) {
        // Every id below must exist in the given view. A missing one makes findViewById return
        // null, and the matching setText then throws a NullPointerException. Being static, the
        // method uses nothing but the view it is given.
        TextView textdisclaimer = (TextView) view.findViewById(R.id.textIntro);
        TextView containtrulesdisclaimer = (TextView) view.findViewById(R.id.containt_rules);
        TextView containtregistrationdisclaimer = (TextView) view.findViewById(R.id.containt_registration);
        TextView containtuseappdisclaimer = (TextView) view.findViewById(R.id.containt_useapp);
        TextView containttermandconditionsdisclaimer = (TextView) view.findViewById(R.id.containt_term_and);
        TextView containtairbusproprietarydisclaimer = (TextView) view.findViewById(R.id.containt_airbus_proprietary);
        TextView containtuserthirddisclaimer = (TextView) view.findViewById(R.id.containt_User_Third);
        TextView containtliabilitydisclaimer = (TextView) view.findViewById(R.id.containt_liability);
        TextView containtlinkstothirddisclaimer = (TextView) view.findViewById(R.id.containt_links_To_Third);
        TextView containtdataprotecdisclaimer = (TextView) view.findViewById(R.id.containt_data_protection);
        TextView containtmodificationoftheterms = (TextView) view.findViewById(R.id.containt_Modification_Of_The_Terms_Of_Use);
        TextView containtgoverninglawandDisputesdisclaimer = (TextView) view.findViewById(R.id.containt_Governing_Law_And_Disputes);
        TextView containtmiscellaneousdisclaimer = (TextView) view.findViewById(R.id.containt_Miscellaneous);

        // The texts are literals rather than string resources, so any change of wording means
        // editing these calls directly.
        textdisclaimer.setText("The mobile app “HPress” (the \"App\") is owned and operated by Northwind Aviation, a French simplified stock corporation (société par actions simplifiée), with a share capital of 581 614 047 Euros registered with the Trade and Companies Registry of Aix-en-Provence (France) under No. 000 000 000 and having its registered office at 1 Sample Road, 00000 Sampleville, France (\"Northwind Aviation\" or \"we\" or \"us\").\n" +
                "To contact Northwind Aviation, please send a message to media@northwind-aviation.example\n" +
                "These Terms of Use (\"Terms of Use\") define the legal framework governing access to and use of the App. Access to and use of the App is subject to your acceptance of these Terms of Use, as they may be amended from time to time by Northwind Aviation. In this regard, by clicking on \"ACCEPT\" you agree to be bound automatically by these Terms of Use as well their amendments in force at the time of your access to the App, and you agree that such acceptance shall have the same legal value as a written express acceptance. If you do not accept these Terms of Use, please do not (and you are not permitted to) access or use the App. Please read carefully these Terms of Use, as well as our Data Privacy Policy before using the App. You shall read there Terms of Use every time you use the App. \n" +
                "These Terms of Use do not alter nor modify any other agreement you might have with any company of Northwind Aviation any of its Affiliate. \"Affiliate\" means any entity directly or indirectly controlled by Northwind Aviation.\n");
        containtrulesdisclaimer.setText("The App is free of charge. \nNorthwind Aviation will protect your personal information in accordance with the Northwind Aviation Personal Data Protection Policy. App Data Privacy Policy is accessible in the App Legal Mention. You may contact your Data Protection Officer at media@northwind-aviation.example ");

        containtregistrationdisclaimer.setText("To access and use the App or certain services (such as newsletters), you may be required to sign up to the App and/or to the services concerned. As the case may be, please follow the instructions on screen. \nCertain features offered on or through the App may require opening an account, including setting up an ID and a password. You are responsible for maintaining the confidentiality and security of the information you need to access to your account. Northwind Aviation is not responsible for any losses arising from the unauthorized use of your password. Please contact Northwind Aviation if you suspect that your password has been compromised. You agree to notify Northwind Aviation immediately of any unauthorized use of your account or password, or any breach of security.\n" +
                "Pursuant article 7 hereafter, you will be responsible for any damages we suffer as a result of your negligence. In particular you may be liable for any losses incurred by Northwind Aviation due to your failing to keep your account information secure and confidential and respecting any security instruction communicated by Northwind Aviation.\n");

        containtuseappdisclaimer.setText("The App is for the exclusive use by Northwind Aviation’ journalists authorized in advance by Northwind Aviation to install and/or use the App on their devices.\n" +
                "Subject to your full and perfect compliance with these Terms of Use, we grant you a personal, non-exclusive, non-transferable, free of charge and revocable right of access and use of the App. Any other rights are expressly excluded except otherwise provided in a specific written agreement. \n" +
                "Therefore, you shall not, and shall not authorize a third party to, without limitation, (i) modify, reproduce, represent, adapt and/or translate all or any part of the App and/or related content; (ii) extract, all or any part of the App and/or its content, or create any derivative work from all or part of the App and/or its content; (iii) reverse engineer, decompile, disassemble or transform, in any way the object code of the App into source code; (iv) distribute, sublicense, assign, share, sell, rent, lease or loan in any way the App or the right to use the App; (v) delete or modify any droit d'auteur, copyright, trademark or any other proprietary rights relating to the App which we or our licensors own; or (v) use the App for purposes other than those expressly authorized by these Terms of Use. \n" +
                "We try to make the App accessible at all time, but we cannot warrant that the service will be continuous or without defect. We reserve the right to modify all or part of the App, at any time, including, without limitation, the right to delete, modify and/or vary any elements, features and functions of the App. \n" +
                "You recognize that you will be able to use the App only if your device has an Internet connection. Traffic or access fees charged to you due to the use of the App are subject to the general terms concluded with you Internet service provider or mobile network operator. You understand the risks associated with the use of Internet, including, without any limitation, unavailability of the App, non-confidentiality or loss of integrity of the data transmitted, potential virus attacks, etc. \n" +
                "Without prejudice to our rights and remedies, we reserve the right to suspend temporarily or permanently your access to the App, at any time, without notice in the event you violate any provision herein. \n" +
                "In the event we consider that your use of the App is unlawful and/or unauthorized, and/or violates these Terms of Use, we reserve the right to undertake any procedure we deem necessary, including to terminate these Terms of Use and to take any legal action. \n"
        );
        containttermandconditionsdisclaimer.setText("As long as you use the App, these Terms of Use shall be applicable between you and us. \n" +
                "We can terminate these Terms of Use at any time and prevent you from accessing the App. \n" +
                "In case of termination of these Terms of Use, for any reason whatsoever, the rights granted to you hereunder shall be terminated and you will no longer be authorized to use the App. \n"
        );
        containtairbusproprietarydisclaimer.setText("© Northwind Aviation SAS 2018 • All rights reserved. \n" +
                "The App, its content, including, without limitation, their distinctive names, designations, logos and product and service marketing and　all trademarks, trade names, drawings, pictures, copyrights, droits d’auteur, patented information and databases and any other intellectual property rights in and to the App are the property of Northwind Aviation or its licensors. \"NORTHWIND AVIATION, Northwind Aviation’ logos and product and service designations are protected trademarks of Northwind Aviation.\" Access to and use of the App shall not be construed as assigning nor granting any license in respect of any kind of these proprietary rights. We reserve any rights related to the App that are not expressly granted to users hereunder. \n"
        );
        containtuserthirddisclaimer.setText("The App may contain third party created content, including, without any limitation, comments, reviews, picture, feedback, video, voice, pseudonym and any other information. We are not responsible for and do not necessarily hold the opinions expressed by our content contributors: opinions and other statements expressed by users and third parties are theirs alone, not opinions of Northwind Aviation. \n" +
                "Content created by third parties is the sole responsibility of the third parties and its accuracy and completeness are not endorsed or guaranteed. You acknowledge that by providing you with the ability to view and distribute content through our App, we are not accepting any obligation or liability relating to the content.\n"
        );
        // Each section's paragraphs are joined with + and separated by \n escapes, which are the
        // only line breaks the TextViews receive.
        containtliabilitydisclaimer.setText("Unauthorized use of this App may give rise to a claim for damages and/or be a criminal offence.\n" +
                "You expressly agree that your use of the App is at your sole risk. Northwind Aviation, its officers, employees, contractors or content providers shall not be liable for any loss or damage arising from or otherwise in connection with your use of this App or any information, services or content on this App.\n" +
                "You will be responsible for any loss we suffer as a result of your violation of these Terms of Use or any instructions given by Northwind Aviation, including information given during the installation process of the App or instructions related to all security requirement communicated by Northwind Aviation to you. You agree to indemnify and hold harmless Northwind Aviation and the Affiliates, and their respective affiliates, successors, assigns, employees, agents, directors, officers and shareholders, managers, licensors and insurers, from and against all losses, expenses, damages and costs, including reasonable attorneys’ fees, resulting from any violation by you of these Terms of Use or any breach by you of your representations and warranties hereunder.\n" +
                "To the extent permitted by applicable laws, the App and its content are made accessible on an \"as is\" and \"as available\" basis. Northwind Aviation gives no warranty nor represents, without limitation, that (i) the App and its supporting elements will meet your requirements, (ii) the same will be uninterrupted, timely, or default and error free, (iii) the result that may be displayed through the App will be accurate, up to date or reliable, (iv) the quality of any data, information or other material obtained will meet your expectations and that such data, information and other material will be default and error free, or that any errors will be corrected. We reserve the right to correct any errors or omissions on our App. Although we intend to take reasonable steps to prevent the introduction of viruses, worms, \"trojan horses\" or other destructive materials to our App, we do not guarantee or warrant that our App or materials that may be downloaded from our App do not contain such destructive features. We are not liable for any damages or harm attributable to such features. If you rely on our App and any materials available through our App, you do so solely at your own risks. You shall be responsible for backing up your own system, including any content downloaded through the App.\n" +
                "Our App may contain various combinations of text, images, audiovisual productions, opinions, statements, facts, articles or other information created by us or by third-parties. Due to the number of sources from which content on our App is obtained, and the inherent hazards of electronic distribution, there may be delays, omissions or inaccuracies in such content. Accordingly, such content is for your reference only and should not be relied upon by you for any purpose. Information created by third parties that you may access on our App or through links is not adopted or endorsed by us and remains the responsibility of such third parties.\n" +
                "We reserve the right at any time and from time to time to modify or discontinue, temporarily or permanently, our App (or any part thereof) with or without notice. You agree that Northwind Aviation shall not be liable to you or any third party for any such modification, suspension or discontinuance of our App. In addition, in the event you breach these Terms of Use or engage in any activity that is harmful to us or our users, we reserve the right to terminate your access to our App or take any other actions that we believe to be in our interest and of our users as a whole.\n"
        );

        containtlinkstothirddisclaimer.setText("The App may contain hyperlinks to websites operated by parties other than Northwind Aviation. Such hyperlinks are provided for your reference only. We are not responsible for (i) the availability or the content of other services that may be linked to our App, or (ii) the privacy or other practices of such websites. \n" +
                "Because we have no control over such services, you acknowledge and agree that we are not responsible for the availability of such external services, and that we do not endorse or approve and are not responsible or liable for any content, accuracy, quality, advertising, products, services or other materials on or available from such services. You further acknowledge and agree that we shall not be responsible or liable, directly or indirectly, for any damage or loss caused or alleged to be caused by or in connection with the use of or reliance on any content, goods or services available on or through such service.\n" +
                "We are not responsible for hypertext links from any and all third party web sites to the App and forbid anybody to establish such a link without Northwind Aviation’ prior written authorization.\n"
        );

        containtdataprotecdisclaimer.setText("When you access and use the App, we may collect, use and process, to the extent permitted by law, your personal data provided by you (such as your name, your date of birth, your email address, your travel information, etc.) or generated as a result of your access and use of the App. For more details on how your personal data is used, please consult our Data Privacy Policy. By using the App, you consent to the collection and processing of your personal data by us, in accordance with our Data Privacy Policy, and warrant that all data provided by you is up to date, comprehensive and that you will maintain the accuracy of this information by updating them when necessary.\n" +
                "You are entitled to a right of access, modification and deletion as to your personal data. To this effect, please contact : privacy@northwind-aviation.example\n" +
                "We are committed to protecting your privacy and the confidentiality of your personal data. However, we are not able to control the use by third parties of any information concerning you that may appear on the App.\n" +
                "Your personal data are kept by us as long as your account on the App is active. \n"
        );

        containtmodificationoftheterms.setText("We may modify or adapt these Terms of Use at any time, for the future. We will inform you of any substantial modification by placing a notice on the App. Your continued access and use of the App after a modification or adaptation of these Terms of Use will be deemed as your acceptance of any modified terms.\n" +
                "If you disagree with any modification or adaptation of the Terms of Use, you must cease accessing and using the App.\n"
        );

        containtgoverninglawandDisputesdisclaimer.setText("These Terms of Use are governed by and construed in accordance with the laws of France, subject to any local applicable non derivable public policy rule. \n" +
                "In case of dispute, we encourage you to contact us first by using the media@northwind-aviation.example  in order to find an amicable solution. If no amicable solution can be reached, any dispute arising in connection with these Terms of Use shall be subject to the jurisdiction of the courts of France. We inform you that you can use a mediation procedure or any other alternative dispute resolution methods, prior to litigation. \n");

        // Last section filled; all thirteen TextViews now hold text.
        containtmiscellaneousdisclaimer.setText("These Terms of Use form the entire agreement between you and us with respect to the subject matter hereof, and supersede the terms of any other communications or advertising with respect to the App. These Terms of Use shall coexist with, and shall not supersede, our Data Privacy Policy.\n" +
                "If any provisions hereof are determined to be illegal, invalid or otherwise unenforceable, in whole or in part, by reason of the laws of any state or country in which these provisions are intended to be effective, then to the extent and within the jurisdiction in which such provisions are illegal, invalid or unenforceable, they shall be severed and deleted from these Terms of Use and the remaining provisions shall survive and continue to be binding and enforceable.\n" +
                "Failure by any party to exercise or enforce any right or provision of these Terms of Use shall not constitute a waiver of such right or provision. \n" +
                "Nothing herein shall be construed as granting, directly or indirectly, any rights to any third parties, and third parties are not allowed to enforce any of the provisions herein against us. \n" +
                "Last updated October 2018.\n"
        );
    }

    /*******************************************************
     *           API for Login   (POST)                    *
    ********************************************************/

    private class PostLoginJSONTask extends AsyncTask<String, Void, String> {

        /**
         * Both are set in doInBackground. conn is released in the finally block once the reply has
         * been read.
         */
        URL url = null;
        HttpURLConnection conn;

        /**
         * The passed activity only parents the progress dialog. The dialog goes into the outer
         * dialog field so onPostExecute can dismiss it.
         */
        public PostLoginJSONTask(Activity activity) {
            dialog = new ProgressDialog(activity);
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is already up while the
         * request is in flight.
         */
        protected void onPreExecute() {

            dialog.setMessage("Trying to connect, please wait.");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The endpoint is the baseurl string resource followed by a path that starts with
                // a slash.
                url = new URL(getResources().getString(R.string.baseurl) + "/webservice_authentification.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // The sentinel strings returned on failure are not JSON. onPostExecute relies on
                // this to route them to the connection dialog.
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                // Read timeout 10 s, connect timeout 15 s. Hitting either throws an IOException,
                // so the task yields "exception".
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                //this is applicable here since we are sending data
                conn.setDoOutput(true);

                // Uri.Builder form-encodes the body. Login jdoe with password p&1 gives
                // login=jdoe&password=p%261, so reserved characters in either value cannot split
                // the fields.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("login", String.valueOf(id_text))
                        .appendQueryParameter("password", String.valueOf(mdp_text));

                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The writer is flushed and closed before the response is requested, so the whole
                // body has been handed to the connection first.
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                conn.disconnect();
                return "exception";
            }
            try {

                // getResponseCode waits for the server's reply. Only 200 leads to reading the
                // body; every other code becomes "unsuccessful".
                int response_code = conn.getResponseCode();

                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // Lines are joined with no separator, which keeps a JSON reply parseable.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());

                } else {
                    //Response code is other than HTTP_OK
                    return ("unsuccessful");

                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // The finally block also runs after the returns above, so the connection is
                // released on both the success path and the failure path.
                conn.disconnect();
            }

        }


        @Override
        protected void onPostExecute(String result) {

            //this method will be running on UI thread

            if (dialog.isShowing()) {
                // Checked first, because the dialog may already have been closed.
                dialog.dismiss();
            }

            test_result = result;

            // Routing is a substring test on the raw reply. Any text containing erreur anywhere is
            // treated as a server error and parsed for its erreur field.
            if (test_result.contains("erreur")) {

                try {
                    // If the reply contains the word but is not valid JSON, or has no erreur key,
                    // the JSONException is only printed and no dialog appears.
                    JSONObject jsonObj = new JSONObject(String.valueOf(test_result));
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(jsonObj.getString("erreur"))
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();

                    alert.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Everything else reaches this parse, including "exception" and "unsuccessful".
                // Those are not JSON, so they land in the catch below and show the connection
                // dialog.
                String test_string = test_result;
                try {
                    JSONObject jsonObj = new JSONObject(test_string);
                    // A missing idUsers throws before anything is written to the Session. A
                    // missing nomUsers throws after the user id has already been stored.
                    String idUsers = jsonObj.getString("idUsers");
                    session.setIdUser(idUsers);
                    session.setnomUser(jsonObj.getString("nomUsers"));
                    session.setLoginUser(String.valueOf(id_text));
                    // Storing the login and password is what lets onStart log in later without the
                    // form.
                    session.setPassUser(String.valueOf(mdp_text));
                    // Page markers are set to notification and the notification flag is reset to
                    // "0", all before the next screen is started.
                    session.setPageActuel("notification");
                    session.setisNotif("0");
                    session.setTextPage("notification");
                    // Two fire-and-forget statistics hits. With the default serial executor they
                    // run one after another, and nothing waits for them before the activity
                    // switch.
                    new setLoad("Device").execute();
                    new setLoad("notification").execute();

                    // This activity is not finished here. If the user comes back to it, onStart
                    // finds the stored login and runs ifLoginJSONTask.
                    Intent act_2 = new Intent(MainActivity.this, NotificationActivity.class);
                    startActivity(act_2);
                } catch (final JSONException e) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Please activate your internet connection to continue")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                    // The logged message carries the JSONException text, which tells a parse
                    // failure on a sentinel apart from one on a real reply.
                    Log.d(("jsonerror"), String.valueOf(e));
                }
            }
        }
    }

    /*******************************************************
     *      API for Login with stored session   (POST)     *
     ********************************************************/

    private class ifLoginJSONTask extends AsyncTask<String, Void, String> {

        URL url = null;
        HttpURLConnection conn;

        /**
         * The activity argument is ignored. Unlike PostLoginJSONTask, this task shows no progress
         * dialog.
         */
        public ifLoginJSONTask(Activity activity) {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Same endpoint, timeouts and request shape as PostLoginJSONTask; only the source
                // of the credentials differs.
                url = new URL(getResources().getString(R.string.baseurl) + "/webservice_authentification.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                //this is applicable here since we are sending data
                conn.setDoOutput(true);

                // The credentials come from the Session, as stored by the last successful form
                // login.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("login", String.valueOf(session.getLoginUser()))
                        .appendQueryParameter("password", String.valueOf(session.getPassUser()));

                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                conn.disconnect();
                return "exception";
            }
            try {

                // Same reply handling: only a 200 body is returned as text, any other code gives
                // "unsuccessful", and I/O failures give "exception".
                int response_code = conn.getResponseCode();

                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());

                } else {
                    //Response code is other than HTTP_OK
                    return ("unsuccessful");

                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }

        }


        @Override
        protected void onPostExecute(String result) {

            //this method will be running on UI thread

            test_result = result;

            // A reply containing erreur clears both stored credentials. After that the check in
            // onStart fails, and the user has to log in through the form.
            if (test_result.contains("erreur")) {
                session.setLoginUser("");
                session.setPassUser("");

            } else {
                // Any other reply sets the page markers to home, sends the Home statistics hit and
                // opens HomePageActivity. The reply body itself is not parsed.
                session.setPageActuel("home");
                session.setTextPage("home");
                new setLoad("Home").execute();
                Intent act_1 = new Intent(getApplicationContext(), HomePageActivity.class);
                startActivity(act_1);
            }
        }

    }

    private class setLoad extends AsyncTask<String, Void, String> {
        /**
         * Full GET URL, built in the constructor on the calling thread.
         */
        String mLien;

        public setLoad(String page) {
            // page is appended without encoding; the values passed in this activity are Device,
            // notification and Home. For example, page Device gives the baseurl string followed by
            // webservice_statistique.html?page=Device.
            mLien = getResources().getString(R.string.baseurl) +"webservice_statistique.html?page=" + page;
        }


        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL urlToRequest = new URL(mLien);
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();

                // A plain GET with caching and user interaction turned off.
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-length", "0");
                urlConnection.setUseCaches(false);
                urlConnection.setAllowUserInteraction(false);
                urlConnection.connect();

                int status = urlConnection.getResponseCode();

                // Statuses 200 and 201 return the body with a newline after each line. Any other
                // status falls out of the switch to the null at the end.
                switch (status) {
                    case 200:
                    case 201:
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        br.close();
                        return sb.toString();
                }


            } catch (MalformedURLException ex) {
                // Failures also return null. No caller reads the result, so errors here are
                // silent.
                return null;
            } catch (IOException ex) {
                return null;
            } finally {
                if (urlConnection != null) {
                    try {
                        // disconnect is wrapped so that a failure while closing cannot replace the
                        // value already being returned.
                        urlConnection.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
            return null;
        }


        /**
         * The result is ignored; these requests matter only for their effect on the server.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * Posts the current id_text and mdp_text as a form body to adr, over a connection from
     * NetCipher.getHttpsURLConnection, and returns the reply lines joined without separators. On
     * an IOException the stack trace is printed and the buffer is returned as it stands, empty or
     * partly filled. The result is never null, and an empty buffer is the only sign of failure.
     */
    private StringBuffer request(String adr) {
        String line;
        StringBuffer chaine = new StringBuffer("");
        try {
            URL url = new URL(adr);
            JSONObject user = new JSONObject();
            user.put("firstname", "HTS");


            HttpURLConnection urlConnection = NetCipher.getHttpsURLConnection(url);

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("login", String.valueOf(id_text))
                    .appendQueryParameter("password", String.valueOf(mdp_text));
            String query = builder.build().getEncodedQuery();

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            // By the time connect is called, the body has already been written and its stream
            // closed.
            urlConnection.connect();

            // There is no status check: getInputStream throws for error statuses, which sends
            // those cases into the IOException branch.
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = reader.readLine()) != null) {
                chaine.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chaine;
    }


}
