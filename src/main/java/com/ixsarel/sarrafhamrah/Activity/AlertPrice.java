/*
 * Lets the user pick up to two rates and an hour for a price reminder, then sends that choice to
 * the server. onCreate restores the saved picks from G.prefs before initilizeView, so the dialogs
 * and the submit button start from them. priceAlert fetches the rate list into a dialog, and its
 * check listener keeps currs, selectedNames, selectedPriceList and selectedTitles in step, writing
 * them to G.prefs on every toggle. timeAlert fills an hour list and stores the pick. Submit calls
 * reminderprice with "on", while unchecking the enable box calls resetsetting, which sends "off"
 * through reminderdesable.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ixsarel.sarrafhamrah.Adapter.AdapterPrice;
import com.ixsarel.sarrafhamrah.Adapter.AdapterTime;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.Item.Item_price;
import com.ixsarel.sarrafhamrah.Item.Item_time;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.R;
import com.ixsarel.sarrafhamrah.Retrofit.ApiMethods;
import com.ixsarel.sarrafhamrah.Retrofit.ResponsePrice;
import com.ixsarel.sarrafhamrah.Retrofit.RetrofitFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertPrice extends Master {
    RecyclerView priceList, timeList;
    RelativeLayout loadDialogLayout;
    CheckBox alertCheckBox;
    CircularProgressView loadDialogView;
    Farsi timeView, priceView, submitButton;
    /**
     * nameList and timeValue hold the display names and hour label read in onCreate. enableSetting
     * is the saved flag, compared only against the exact string "true".
     */
    String nameList, enableSetting, timeValue;
    /**
     * Hour label used until one is restored or picked. Submit strips it in place, so it stops
     * looking like this after the first press.
     */
    String timeSetting = "12:00";
    AlphaAnimation showAnimation;
    AlphaAnimation hideAnimation;
    LinearLayout checkListLayout;
    ImageView refreshDialogButton;
    /**
     * Titles of the checked rates. Its size enforces the two-rate limit, and bind reads it to
     * decide each row's check state.
     */
    public Set<String> currs=new HashSet<>();;

    ArrayList<Item_price> priceItems = new ArrayList<>();
    /**
     * Check state comes from currs rather than from the row item. The listener is detached before
     * setChecked, so a recycled row being rebound does not run the toggle logic and change the
     * selection.
     */
    final AdapterPrice priceAdapter = new AdapterPrice(R.layout.item_titleprice, priceItems) {
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.checklist.setOnCheckedChangeListener(null);
            String title = priceItems.get(position).getTitle();
            boolean checked = currs.contains(title);
            holder.checklist.setChecked(checked);
            holder.checklist.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    };

    /**
     * A one-element array so the anonymous listeners can reassign it. It holds comma-terminated
     * names, for example "A,B,".
     */
    final String[] selectedPriceList = {""};
    /**
     * Also comma-terminated, for example "A,B,". selectedNames below uses two spaces instead, for
     * example "A  B  ". Both start empty and follow currs.
     */
    String selectedTitles = "";
    String selectedNames = "";

    ArrayList<Item_time> timeItems = new ArrayList<>();
    /**
     * Filled by timeAlert on each opening.
     */
    final AdapterTime timeAdapter = new AdapterTime(R.layout.item_time, timeItems);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder);


        // Read before initilizeView, because that method checks enableSetting and its handlers
        // fall back to these values.
        nameList = G.prefs.getString("namelist", "");
        timeValue = G.prefs.getString("time", "");
        // currs is passed as the default, so with nothing saved the field's empty set stays.
        currs = G.prefs.getStringSet("currencies", currs);
        // The saved names and titles go with a restored set, so a toggle keeps the other pick.
        if (!currs.isEmpty()) {
            selectedNames = nameList;
            selectedTitles = G.prefs.getString("titleprice", "");
        }
        enableSetting = G.prefs.getString("enablesetting", "");


        initilizeView();


        // An empty string means nothing was saved, so the layout's own text stays.
        if (!nameList.equals("")) {
            priceView.setText(nameList);
            priceView.invalidate();
        }

        if (!timeValue.equals("")) {
            timeView.setText(timeValue);
            timeView.invalidate();
            // Submit starts from the restored label instead of the default.
            timeSetting = timeValue;
        }
        initilizeReminder();




    }

    public void initilizeView() {

            // This is the separate "key" preference file, not G.prefs. Submit and the server
            // replies write into it.
            SharedPreferences priceListPrefs = getSharedPreferences("key", MODE_PRIVATE);
        final String[] saveList = {priceListPrefs.getString("listprice", "")};
        alertCheckBox = findViewById(R.id.checkalert);
        checkListLayout = findViewById(R.id.checklieanr);
        timeView = findViewById(R.id.timeprice);
        priceView = findViewById(R.id.selectprice);
        submitButton = findViewById(R.id.submit);
        // Both fades run for 300 ms between the same 0.5 and 1.0 alphas that are set directly on
        // checkListLayout.
        showAnimation = new AlphaAnimation(0.5f, 1.0f);
        showAnimation.setDuration(300);
        hideAnimation = new AlphaAnimation(1.0f, 0.5f);
        hideAnimation.setDuration(300);
        // A missing or empty flag counts as disabled, leaving the controls off at half opacity.
        if (enableSetting.equals("true")) {
            alertCheckBox.setChecked(true);
            checkListLayout.setEnabled(true);
            submitButton.setEnabled(true);
            timeView.setEnabled(true);
            priceView.setEnabled(true);
            checkListLayout.setAlpha(1.0f);

        } else {
            alertCheckBox.setChecked(false);
            checkListLayout.setEnabled(false);
            submitButton.setEnabled(false);
            timeView.setEnabled(false);
            priceView.setEnabled(false);
            checkListLayout.setAlpha(0.5f);

        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strip the day-period labels so only the hour remains
                timeSetting = timeSetting.replace("صبح", "");
                timeSetting = timeSetting.replace("ظهر", "");
                timeSetting = timeSetting.replace("شب", "");
                timeSetting = timeSetting.replace("عصر", "");
                // Worked example: "8:00" plus a period label becomes "8" and is saved as "8:00";
                // the default "12:00" becomes "12" and is saved as "12:00". timeSetting is changed
                // in place, so pressing again works on the already stripped text.
                timeSetting = timeSetting.replace(":00", "").trim();
                saveList[0] = saveList[0].replace(",", " ");
                // For example, "A,B," becomes "A  B  ". This converted form is what gets sent and
                // saved as listprice.
                selectedPriceList[0] = selectedPriceList[0].replace(",", "  ");
                timeValue = G.prefs.getString("time", "");
                String titles = selectedTitles.equals("") ? G.prefs.getString("titleprice", "") : selectedTitles;
                // Without an active network the request is skipped, but the preferences below are
                // still written.
                if (isNetworkConnected()) {
                    // With no pick made in this session, the names restored in onCreate are sent.
                    // Titles fall back to the saved titles the same way.
                    reminderprice(selectedPriceList[0].equals("") ? nameList : selectedPriceList[0], titles, timeSetting, "on");
                } else {
                    G.toast("خطا در بارگزاری");

                }
                SharedPreferences subbmit = getSharedPreferences("key", MODE_PRIVATE);
                SharedPreferences.Editor editor = subbmit.edit();
                editor.putString("namesave", selectedNames);
                // Because of the stripping above, the default is saved as "12:00" and a picked
                // hour 8 as "8:00".
                editor.putString("timesave", timeSetting + ":00");
                editor.putString("title", selectedTitles);
                editor.putString("listprice", selectedPriceList[0]);
                // commit writes synchronously before the handler returns.
                editor.commit();
            }
        });
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceAlert();
            }
        });
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeAlert();
            }
        });
        // Unchecking saves "false" at once. Checking writes nothing; a confirmed submit saves
        // "true".
        alertCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkListLayout.setAlpha(1.0f);
                    checkListLayout.startAnimation(showAnimation);
                    checkListLayout.setEnabled(true);
                    submitButton.setEnabled(true);
                    timeView.setEnabled(true);
                    priceView.setEnabled(true);

                } else if (!isChecked) {
                    checkListLayout.startAnimation(hideAnimation);
                    checkListLayout.setAlpha(0.5f);
                    checkListLayout.setEnabled(false);
                    submitButton.setEnabled(false);
                    timeView.setEnabled(false);
                    priceView.setEnabled(false);

                    G.prefs.edit().putString("enablesetting", "false").apply();

                   // The server's reply to "off" rewrites the "key" file with fixed defaults and
                   // closes the screen.
                   resetsetting();
                }
                // Read back from G.prefs, so it becomes "false" after unchecking. After checking,
                // the previous value stays until a confirmed submit.
                enableSetting = G.prefs.getString("enablesetting", enableSetting);
            }
        });
    }

    /**
     * The toolbar's back button closes the screen.
     */
    public void initilizeReminder() {
        findViewById(R.id.imgbackreminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * True when any active network exists. No reachability check is made.
     */
    public boolean isNetworkConnected() {
        android.net.ConnectivityManager cm = (ConnectivityManager) G.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null);
    }

    public void priceAlert() {
        final Dialog dialog = new Dialog(this);
        // requestFeature has to come before setContentView on the dialog window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_price);
        priceList = dialog.findViewById(R.id.recycleprice);
        loadDialogLayout = dialog.findViewById(R.id.loaddialog);
        loadDialogView = dialog.findViewById(R.id.loadingdialog);
        refreshDialogButton = dialog.findViewById(R.id.refreshdialog);

        LinearLayoutManager layoutManager = new LinearLayoutManager(G.context);
        priceList.setLayoutManager(layoutManager);
        priceList.setHasFixedSize(true);
        priceList.setItemAnimator(new DefaultItemAnimator());
        priceList.setAdapter(priceAdapter);
        // The list is emptied first so reopening the dialog doesn't duplicate rows. The loading
        // views stay until a reply with a body arrives.
        priceItems.clear();
        priceList.setNestedScrollingEnabled(false);
        priceAdapter.notifyDataSetChanged();


        ApiMethods apiService =
                RetrofitFactory.getInstance(G.prefs.getString("appWebservice", "")).create(ApiMethods.class);
                // The base URL is the saved appWebservice value, and the request carries the
                // device id and G.codefirst().
                final Call<ResponsePrice> respondPrice = apiService.getcurency(G.getAndroidId(), G.codefirst());
        respondPrice.enqueue(new Callback<ResponsePrice>() {
            @Override
            public void onResponse(Call<ResponsePrice> call, Response<ResponsePrice> response) {
                // A reply without a body is shown as a failed request.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                loadDialogLayout.setVisibility(View.GONE);
                loadDialogView.setVisibility(View.GONE);
                refreshDialogButton.setVisibility(View.GONE);
                for (int i = 0; i < response.body().list.size(); i++) {

                   // Every row starts unchecked in its own data. The visible check state is
                   // decided from currs when the row is bound.
                   priceItems.add(new Item_price("0", response.body().list.get(i).name, "false",response.body().list.get(i).title,false));

                }
                priceAdapter.notifyDataSetChanged();
                // The adapter's bind attaches whatever this field holds, so rows bound from now on
                // report their toggles here.
                priceAdapter.onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The row's item is taken from the check box's tag, which the adapter
                        // sets.
                        Item_price taggedItem = (Item_price) buttonView.getTag();
                        if (currs.contains(taggedItem.title)) {
                            currs.remove(taggedItem.getTitle());
                            // Matched with the separators around it, so a name inside another stays.
                            selectedNames = ("  " + selectedNames).replace("  " + taggedItem.getName() + "  ", "  ").substring(2);
                            // Example: removing A from "A,B," gives ",A,B,", then ",B,", then
                            // "B,". Titles on the next line follow the same steps.
                            selectedPriceList[0] = ("," + selectedPriceList[0]).replace("," + taggedItem.getName() + ",", ",").substring(1);
                            selectedTitles = ("," + selectedTitles).replace("," + taggedItem.getTitle() + ",", ",").substring(1);
                            priceView.setText("");
                            priceView.setText(selectedNames);
                            priceView.invalidate();
                        } else {
                            // At most two rates may be selected
                            if (currs.size() >= 2) {
                                G.toast("شما مجاز به انتخاب بیش از " + G.convertToFa("2") + " نرخ نمی باشید");
                                // The listener is detached while unchecking, so the revert does
                                // not re-enter this method and alter the selection.
                                buttonView.setOnCheckedChangeListener(null);
                                buttonView.setChecked(false);
                                buttonView.setOnCheckedChangeListener(priceAdapter.onCheckedChangeListener);
                                return;
                            }
                            // New names and titles are appended with a trailing separator.
                            // selectedNames then turns commas into two spaces, so a second pick
                            // makes "A  B  ".
                            selectedPriceList[0] = selectedPriceList[0] + taggedItem.getName() + ",";
                            selectedTitles = selectedTitles + taggedItem.getTitle() + ",";
                            selectedNames = selectedNames + taggedItem.getName() + ",";
                            selectedNames = selectedNames.replace(",", "  ");
                            priceView.setText(selectedNames);
                            priceView.invalidate();


                            currs.add(taggedItem.getTitle());
                        }
                        // Every toggle saves all three values, so a later onCreate restores the
                        // pick even if submit was never pressed.
                        G.prefs.edit().putString("namelist", selectedNames).apply();
                        G.prefs.edit().putString("titleprice", selectedTitles).apply();
                        G.prefs.edit().putStringSet("currencies", currs).apply();
                    }
                };


            }

            @Override
            public void onFailure(Call<ResponsePrice> call, Throwable t) {
                G.toast("خطا در بارگزاری مجدد سعی کنید");
            }
        });

        dialog.setCancelable(true);
        dialog.show();


    }

    /**
     * Sends desable as the last argument, together with the login text and token from the "key"
     * file. A "200" reply writes fixed default names, hour and titles into the "key" file and
     * closes the screen. Its toast shows only when nothing was picked in this session.
     */
    public void reminderdesable(String namelist, String title, String time, String desable) {
        SharedPreferences login = getSharedPreferences("key", MODE_PRIVATE);
        String textlogin = login.getString("textlogin", "");
        String privateKey = login.getString("token", "");
        ApiMethods apiService =
                RetrofitFactory.getInstance(G.prefs.getString("appWebservice", "")).create(ApiMethods.class);
        Call<com.ixsarel.sarrafhamrah.Retrofit.Response> respondRegular = apiService.reminderprice(G.getAndroidId(), G.codefirst(), textlogin, privateKey, namelist, title, time, desable);
        respondRegular.enqueue(new Callback<com.ixsarel.sarrafhamrah.Retrofit.Response>() {
            @Override
            public void onResponse(Call<com.ixsarel.sarrafhamrah.Retrofit.Response> call, Response<com.ixsarel.sarrafhamrah.Retrofit.Response> response) {
                // A reply without a body is shown as a failed request.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Status is compared as a string. A status other than "200" or "203" does nothing
                // visible.
                if (response.body().status.equals("200")) {
                    if (selectedPriceList[0].equals("")) {
                        G.toast("تنظیمات غیر فعال شد");
                    }
                    SharedPreferences subbmit = getSharedPreferences("key", MODE_PRIVATE);
                    SharedPreferences.Editor editor = subbmit.edit();
                    editor.putString("namesave", "دلار آمریکا سکه بهار آزادی");
                    editor.putString("timesave", "12:00");
                    editor.putString("title", "USD,gold_seke_bahar");
                    editor.putString("listprice", selectedPriceList[0]);
                    editor.commit();
                    finish();
                }
                if (response.body().status.equals("203")) {
                    G.toast("اطلاعات نامعبتر می باشد");
                }
            }

            @Override
            public void onFailure(Call<com.ixsarel.sarrafhamrah.Retrofit.Response> call, Throwable t) {
                G.toast("خطا در بارگزاری مجدد سعی کنید");
            }
        });

    }

    /**
     * Uses the same endpoint as reminderdesable; only the last argument's role differs. "200"
     * confirms, stores the reminder as enabled and closes, and "203" reports invalid data.
     */
    public void reminderprice(String namelist, String title, String time, String submit) {
        SharedPreferences login = getSharedPreferences("key", MODE_PRIVATE);
        String textlogin = login.getString("textlogin", "");
        String privateKey = login.getString("token", "");
        ApiMethods apiService =
                RetrofitFactory.getInstance(G.prefs.getString("appWebservice", "")).create(ApiMethods.class);
        Call<com.ixsarel.sarrafhamrah.Retrofit.Response> respondRegular = apiService.reminderprice(G.getAndroidId(), G.codefirst(), textlogin, privateKey, namelist, title, time, submit);
        respondRegular.enqueue(new Callback<com.ixsarel.sarrafhamrah.Retrofit.Response>() {
            @Override
            public void onResponse(Call<com.ixsarel.sarrafhamrah.Retrofit.Response> call, Response<com.ixsarel.sarrafhamrah.Retrofit.Response> response) {
                // A reply without a body is shown as a failed request.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // Same stripping as submit: "8:00" plus a period label becomes "8" before it is
                // shown in the message.
                timeValue = timeValue.replace("صبح", "");
                timeValue = timeValue.replace("ظهر", "");
                timeValue = timeValue.replace("شب", "");
                timeValue = timeValue.replace("عصر", "");
                timeValue = timeValue.replace(":00", "").trim();
                if (response.body().status.equals("200")) {
                    // Falls back to the names restored in onCreate when nothing was picked in this
                    // session.
                    G.toast("نرخ " + " (" + (selectedPriceList[0].equals("") ? nameList : selectedPriceList[0]) + ") در ساعت " + G.convertToFa(timeValue) + " به شما اعلام می گردد");
                    // The flag is set to "true" only here, on a confirmed reply. A failure or a
                    // "203" leaves it unchanged.
                    G.prefs.edit().putString("enablesetting", "true").apply();
                    finish();
                }
                if (response.body().status.equals("203")) {
                    G.toast("اطلاعات نامعبتر می باشد");
                }
            }

            @Override
            public void onFailure(Call<com.ixsarel.sarrafhamrah.Retrofit.Response> call, Throwable t) {
                G.toast("خطا در بارگزاری مجدد سعی کنید");
            }
        });

    }

    /**
     * Turns the reminder off on the server, with the saved names and titles.
     */
    public void resetsetting() {
        // timeSetting is the default "12:00" unless an hour was restored or picked.
        reminderdesable(nameList, G.prefs.getString("titleprice", ""), timeSetting, "off");
    }

    public void timeAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time);
        timeList = dialog.findViewById(R.id.recycletime);
        LinearLayoutManager layoutManager = new LinearLayoutManager(G.context);
        timeList.setLayoutManager(layoutManager);
        timeList.setHasFixedSize(true);
        timeList.setItemAnimator(new DefaultItemAnimator());
        timeList.setAdapter(timeAdapter);
        // Cleared before refilling so each opening shows a single copy of the 19 hours.
        timeItems.clear();
        timeList.setNestedScrollingEnabled(false);
        // Hours 6..24, labelled by period of the day
        int i;
        for (i = 6; i < 12; i++) {
            // Each id is "0" plus the hour, so hour 6 gives "06" and hour 12 gives "012". The
            // label is the hour, ":00", and a period word.
            timeItems.add(new Item_time("0" + i, i + ":00 صبح"));
        }
        for (i = 12; i < 16; i++) {
            timeItems.add(new Item_time("0" + i, i + ":00 ظهر"));
        }
        for (i = 16; i < 20; i++) {
            timeItems.add(new Item_time("0" + i, i + ":00 عصر"));
        }
        for (i = 20; i < 25; i++) {
            // The loop stops before 25, so 24 is the last hour offered.
            timeItems.add(new Item_time("0" + i, i + ":00 شب"));
        }
        timeAdapter.notifyDataSetChanged();
        timeAdapter.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item_time taggedItem = (Item_time) v.getTag();
                timeView.setText(taggedItem.getTime());
                timeSetting = taggedItem.getTime();
                // The full label, period word included, is saved as "time" at once. Submit strips
                // it later.
                G.prefs.edit().putString("time", timeSetting).apply();

                dialog.dismiss();
            }
        };
        dialog.setCancelable(true);
        dialog.show();
    }


}
