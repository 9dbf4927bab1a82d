/*
 * Runs a two-step phone sign-in on one screen, using the login button's text to mark the current
 * step. In the first step sendCOde sends the phone and name with an empty code through
 * sendnumberregister. ChangeCreateToRegister then turns the screen into code entry, and
 * sendCodeAnimation starts a 60-second countdown. In the second step sendCOde passes the typed
 * code, and the phone saved under "textlogin", to ActiveCode; on status "200" that stores the
 * token and closes the screen. The countdown's resend tap restores the first step, and the phone
 * number and login flags are shared through the "key" preferences and G.prefs.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.MyTextView.FarsiBold;
import com.ixsarel.sarrafhamrah.R;
import com.ixsarel.sarrafhamrah.Retrofit.ApiMethods;
import com.ixsarel.sarrafhamrah.Retrofit.Response;
import com.ixsarel.sarrafhamrah.Retrofit.RetrofitFactory;

import retrofit2.Call;

public class LoginPage extends Master {

    EditText phoneEdit;
    EditText nameEdit;
    EditText codeEdit;
    CircularProgressBar progressBar;
    /**
     * Runs the delayed reset posted by the countdown's onFinish; onDestroy empties its queue.
     */
    Handler handler = new Handler();
    FarsiBold countDownText;
    Farsi loginButton, loginHintText;
    FrameLayout timerFrame;
    /**
     * Guards the keyboard send action from a send until the next resend tap.
     */
    boolean submitEnabled = true;
    /**
     * Number as set in ChangeCreateToRegister; both network callbacks save this field, not their
     * own phone argument, under "textlogin".
     */
    String phoneNumber;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    CountDownTimer countDownTimer;

    /**
     * Second step: sends the entered code with the phone and name to the same login endpoint that
     * sendnumberregister uses. The button is enabled again as soon as the request is queued, so
     * another click can send again before the reply arrives.
     */
    public void ActiveCode(String code, String phone,String name) {

        loginButton.setEnabled(true);

            RetrofitFactory.getInstance(G.prefs.getString("appWebservice", "")).create(ApiMethods.class).getLogin(G.getAndroidId(), G.code(phone), phone, code,name).enqueue(new retrofit2.Callback<Response>() {
                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    G.toast("\u062e\u0637\u0627 \u062f\u0631 \u0628\u0627\u0631\u06af\u0632\u0627\u0631\u06cc");
                }

                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    // "key" with MODE_PRIVATE is the same preference file that ChangeCreateToRegister
                    // and sendnumberregister write to.
                    SharedPreferences sh = getSharedPreferences("key", MODE_PRIVATE);
                    // A reply without a body is shown as a failed request.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }

                    // Only "200" and "401" are handled; any other status leaves the screen as it
                    // is, with no message.
                    if (response.body().status.equals("200")) {

                        // On success the token and the "checkligin" flag go to the "key" file,
                        // phone and name go to G.prefs, and finish() closes the screen.
                        String token = response.body().token;
                        G.toast("\u062b\u0628\u062a \u0646\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f");
                        G.register = 1;
                        G.prefs.edit().putString("numUser",  phone).apply();
                        G.prefs.edit().putString("nameUser", name).apply();
                        SharedPreferences.Editor editor = sh.edit();
                        editor.putString("textlogin", phoneNumber);
                        editor.putString("checkligin", "true");
                        editor.putString("token", token);

                        editor.apply();
                        finish();
                    }
                    if (response.body().status.equals("401")) {
                        G.toast ("\u06a9\u062f \u0627\u0631\u0633\u0627\u0644\u06cc \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc \u0628\u0627\u0634\u062f");
                    }


                }
            });
    }

    /**
     * Switches the screen from the first step to code entry. It acts only when online, on the
     * first-step label, and when the converted number is exactly 11 characters; otherwise it does
     * nothing, although sendCOde has already queued the first-step request. The phone field is
     * cleared so it can take the code, and "main" is set to "USD" next to the saved number.
     */
    public void ChangeCreateToRegister() {

        phoneNumber = G.convertToEn(phoneEdit.getText().toString());
        if (isNetworkConnected() && loginButton.getText().equals("\u062b\u0628\u062a \u0646\u0627\u0645") && phoneNumber.length() == 11) {
            SharedPreferences sh = getSharedPreferences("key", MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();
            editor.putString("textlogin", phoneNumber);
            editor.putString("main", "USD");
            editor.apply();
            HideKeboard();
            // Changing the label is what sends the next sendCOde call down the code branch.
            loginButton.setText("\u0627\u0631\u0633\u0627\u0644");
            phoneEdit.setText("");
            phoneEdit.setHint("\u06a9\u062f \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");

            nameEdit.setVisibility(View.GONE);
            loginHintText.setVisibility(View.GONE);
            sendCodeAnimation();
        }
    }


    /**
     * The window mode keeps the keyboard from reopening on focus, and the InputMethodManager call
     * closes it for whichever view holds focus after phoneEdit gives it up. If no view holds
     * focus, only the window mode applies.
     */
    public void HideKeboard() {

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        phoneEdit.clearFocus();
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Binds the views and wires both ways of sending, the button and the keyboard action, to
     * sendCOde.
     */
    public void initilizeView() {
        loginButton = (Farsi) findViewById(R.id.login);
        // codeEdit and phoneEdit are looked up by the same id, so they are one field: it holds the
        // number in the first step and the code in the second.
        codeEdit = findViewById(R.id.callnumber);
        nameEdit = findViewById(R.id.nameuser);
        nameEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        phoneEdit = findViewById(R.id.callnumber);
        phoneEdit.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));

        progressBar = findViewById(R.id.progressBar);
        progressBar.setColor(ContextCompat.getColor(this, R.color.colorgold));
        progressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.themecolor));
        countDownText = (FarsiBold) findViewById(R.id.countDownTimer);
        timerFrame = (FrameLayout) findViewById(R.id.frametimer);
        loginHintText = findViewById(R.id.textlogin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                String name = nameEdit.getText().toString();
                String msg="";
                if (isNetworkConnected()) {
                    // In the code step nameEdit is hidden but keeps its text, so this check still
                    // passes and the earlier name reaches ActiveCode.
                    if(!name.equals("")&&!phone.equals("")) {
                        // sendnumberregister and ActiveCode both enable the button again as soon
                        // as they queue their request.
                        loginButton.setEnabled(false);
                        sendCOde(phone,name);
                    }else {
                        msg="\u0645\u0642\u062f\u0627\u0631\u06cc \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 \u0627\u0633\u062a";
                    }
                } else {
                    msg="\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u06cc\u0646\u062f";
                }
                // An empty msg means a request was started, so no toast is shown.
                if (!msg.equals("")){
                    G.toast(msg);
                }
            }
        });

        // The keyboard action is guarded by submitEnabled, not by the button state. The flag is
        // cleared once something was sent, and only the resend click in sendCodeAnimation sets it
        // again. Returning false lets the default editor action
        // still run.
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String phone = phoneEdit.getText().toString();
                String  name = nameEdit.getText().toString();
                if (isNetworkConnected()) {
                    if (submitEnabled) {
                        if(!name.equals("")&&!phone.equals("")) {
                            sendCOde(phone, name);
                            submitEnabled = false;
                        }else {
                            G.toast("\u0645\u0642\u062f\u0627\u0631\u06cc \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 \u0627\u0633\u062a");
                        }
                        HideKeboard();
                    }
                } else {

                    G.toast("\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u06cc\u0646\u062f");
                }
                return false;
            }

        });

    }

    /**
     * Treats any active network as connected; it does not ask whether that network is actually
     * connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initilizeView();
    }

    /**
     * The countdown and its delayed reset end with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Chooses the step from the button label. The first-step label queues the phone request and
     * then calls ChangeCreateToRegister, which switches the label; the second-step label sends the
     * code with the phone saved under "textlogin". Any other label does nothing.
     */
    public void sendCOde(String phone, String name) {
        HideKeboard();

        if (isNetworkConnected()) {
            if (loginButton.getText().equals("\u062b\u0628\u062a \u0646\u0627\u0645")) {
                // This request is queued before ChangeCreateToRegister sets phoneNumber and clears
                // the field. The callback runs later on the main thread, so phoneNumber is already
                // set when it reads it.
                sendnumberregister(G.convertToEn(phone),name);
                ChangeCreateToRegister();
                return;
            }
            if (loginButton.getText().equals("\u0627\u0631\u0633\u0627\u0644")) {
                loginButton.setVisibility(View.VISIBLE);
                ActiveCode(codeEdit.getText().toString(),getSharedPreferences("key", MODE_PRIVATE).getString("textlogin", ""),name);
            }
        }else {

            G.toast("\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f");
        }
    }

    /**
     * Shows the timer frame and runs a 60-second countdown that ticks every 50 ms, filling the
     * circular bar and counting the seconds down.
     */
    public void sendCodeAnimation(){
        timerFrame.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        countDownText.setVisibility(View.VISIBLE);
        progressBar.setColor(ContextCompat.getColor(this, R.color.colorgold));
        progressBar.setProgress(0);
        countDownText.setText(G.convertToFa("0"));
        countDownText.setTextSize(30);
        countDownTimer = new CountDownTimer(60000, 50) {

            public void onTick(long millisUntilFinished) {
                // With 45000 ms left, diff is 15000 and progress is 0.25, so the bar is set to 25
                // and x rounds 60000 × 0.75 / 1000 to 45 seconds.
                long diff = 60000 - millisUntilFinished;
                float progress = (float) diff / 60000;
                progressBar.setProgressWithAnimation(100 * progress);
                int x = Math.round(60000 * (1 - progress) / 1000);
                countDownText.setText(G.convertToFa(String.valueOf(x)));

            }

            // At the end the bar is filled, and 1200 ms later it turns gray and the text changes
            // to the resend label. The resend listener is attached at once, not after the delay.
            public void onFinish() {

                progressBar.setProgressWithAnimation(100);
                countDownText.setEnabled(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setColor(ContextCompat.getColor(LoginPage.this, R.color.gray));
                        countDownText.setText("\u0627\u0631\u0633\u0627\u0644 \u062f\u0648\u0628\u0627\u0631\u0647 \u06a9\u062f");
                        countDownText.setTextSize(14);
                        nameEdit.setVisibility(View.GONE);
                        loginHintText.setVisibility(View.GONE);
                    }
                }, 1200);
                countDownText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Putting back the first-step label sends the next sendCOde call down the
                        // phone branch again, and submitEnabled reopens the keyboard action.
                        loginButton.setText("\u062b\u0628\u062a \u0646\u0627\u0645");

                        phoneEdit.setText("");
                        phoneEdit.setHint("\u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633 \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u0627\u06cc\u0646 \u0642\u0633\u0645\u062a \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                        nameEdit.setVisibility(View.VISIBLE);
                        loginHintText.setVisibility(View.VISIBLE);
                        timerFrame.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        countDownText.setVisibility(View.GONE);
                        submitEnabled = true;
                    }

                });
            }
        }.start();

    }

    /**
     * First step: queues the login request with an empty code string. On "200" it saves
     * phoneNumber under "textlogin" and shows one toast. Any other status, or a missing body,
     * shows a different toast, and a network failure shows the onFailure toast.
     */
    public void sendnumberregister(String phone,String name) {
        loginButton.setEnabled(true);
            RetrofitFactory.getInstance(G.prefs.getString("appWebservice", "")).create(ApiMethods.class).getLogin(G.getAndroidId(), G.code(phone), phone, "",name).enqueue(new retrofit2.Callback<Response>() {
                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    G.toast ("\u062e\u0637\u0627 \u062f\u0631 \u0628\u0627\u0631\u06af\u0632\u0627\u0631\u06cc");
                }

                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {



                    String msg="";
                    if (response.body() != null && response.body().status.equals("200")) {
                        SharedPreferences sh = getSharedPreferences("key", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sh.edit();
                        editor.putString("textlogin", phoneNumber);
                        editor.apply();
                         msg="\u06a9\u062f \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u0628\u0647 \u0632\u0648\u062f\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u062e\u0648\u0627\u0647\u062f \u0634\u062f";

                    }else {
                         msg="\u062e\u0637\u0627\u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u06a9\u062f";

                    }
                    G.toast(msg);
                }
            });
    }
}
