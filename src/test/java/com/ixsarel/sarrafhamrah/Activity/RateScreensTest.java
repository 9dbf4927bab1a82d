/*
 * Drives the rate detail, converter, alert, login, about and studio-credit screens through
 * Robolectric against the local RatesServer, checking both what each screen shows and what the
 * server or preferences receive. A test reaches a screen in one of two ways: it taps through
 * MainActivity from home() and follow(), which consumes the next started intent, or it builds the
 * activity directly with an intent. Network replies arrive off the main thread, so every check
 * that depends on one waits in waitUntil. Endpoints are switched mid-test through the
 * appWebservice preference, and the gone/ path gives a reply without a body.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsarel.sarrafhamrah.AppTestBase;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.MainActivity;
import com.ixsarel.sarrafhamrah.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import ratesserver.RatesServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RateScreensTest extends AppTestBase {
    private static final String PHONE = "09123456789";

    /**
     * Scrolls first because RecyclerView binds holders only for laid-out positions.
     * findViewHolderForAdapterPosition returns null for an unbound position, so the wait loops
     * until the scroll has been laid out before the holder is read.
     */
    private static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        waitUntil(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Casts without a check, so id must name a TextView inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @After
    public void forgetRegistration() {
        G.register = 0;   // static: must not leak into the next MainActivity
    }

    @Test
    public void priceRowShowsItsHistory() {
        login(PHONE);
        MainActivity main = home();
        // Row 0 of the home grid is USD, which the opened ContentPrice reports as its titleCode.
        row(main.findViewById(R.id.recycleprice), 0).performClick();
        final ContentPrice c = follow(main, ContentPrice.class);
        assertEquals("USD", c.titleCode);
        assertEquals("دلار آمریکا", c.titleText.getText().toString());
        // The price text is filled only after the history request returns, so its length signals
        // that loading has finished.
        waitUntil(() -> c.priceText.length() > 0);
        assertEquals("۴۲,۵۰۰ ریال", c.priceText.getText().toString());
        // The chart holds the 30 history values oldest first, from 42,440 at index 0 to 42,500 at
        // index 29. detailList lists them newest first, so its row 0 shows 42,500 and row 29 shows
        // 42,440.
        List<com.github.mikephil.charting.data.Entry> chart = c.priceChart.getData().getDataSet().getEntries();
        assertEquals(30, chart.size());
        assertEquals(42440f, chart.get(0).getVal(), 0f);
        assertEquals(42500f, chart.get(29).getVal(), 0f);
        assertEquals(30, c.detailList.getAdapter().getItemCount());
        assertEquals("۴۲,۵۰۰ ریال", text(row(c.detailList, 0), R.id.pricedetail));
        assertEquals("۴۲,۴۴۰ ریال", text(row(c.detailList, 29), R.id.pricedetail));
    }

    @Test
    public void failedHistoryRetriesOnTapAndAnEmptyOneShowsNoPrice() {
        // The live server is swapped in before the dead one stops, so the @After stopServer call
        // stops a running server and login issues its token there.
        RatesServer dead = server;
        server = RatesServer.start();
        G.prefs.edit().putString("appWebservice", dead.url()).apply();
        dead.stop();
        login(PHONE);
        Intent intent = new Intent(G.context, ContentPrice.class).putExtra("title", "EUR").putExtra("name", "یورو");
        final ContentPrice c = Robolectric.buildActivity(ContentPrice.class, intent).setup().get();
        // The first request goes to the stopped server, and the refresh button appearing alongside
        // the load-error toast marks the failure.
        waitUntil(() -> c.refreshButton.getVisibility() == View.VISIBLE);
        assertEquals("خطا دربارگزاری", ShadowToast.getTextOfLatestToast());
        G.prefs.edit().putString("appWebservice", server.url() + "gone/").apply();   // no body
        // A reply with no body also counts as a failure and brings the refresh button back.
        c.refreshButton.performClick();
        waitUntil(() -> c.refreshButton.getVisibility() == View.VISIBLE);

        G.prefs.edit().putString("appWebservice", server.url()).apply();
        c.refreshButton.performClick();
        waitUntil(() -> c.priceText.length() > 0);
        // EUR is shown as a plain grouped number, unlike the USD row in priceRowShowsItsHistory,
        // which uses Persian digits and a currency suffix.
        assertEquals("46,320", c.priceText.getText().toString());
        assertEquals(30, c.priceChart.getData().getDataSet().getEntryCount());

        // The same intent is reused with only the code changed, so the name extra still holds the
        // EUR name.
        intent.putExtra("title", "XAU");   // no prices
        final ContentPrice none = Robolectric.buildActivity(ContentPrice.class, intent).setup().get();
        // With no prices the chart still receives a data object, but the detail list stays empty
        // and the price text is never set.
        waitUntil(() -> none.priceChart.getData() != null);
        assertEquals(0, none.detailList.getAdapter().getItemCount());
        assertEquals("", none.priceText.getText().toString());
    }

    @Test
    public void loggedOutRowAndAlertCardOpenLogin() {
        // No session has been stored, so both the row tap and the alert card lead to LoginPage
        // instead of their own screens.
        MainActivity main = home();
        row(main.findViewById(R.id.recycleprice), 0).performClick();
        follow(main, LoginPage.class);
        main.findViewById(R.id.alertprice).performClick();
        follow(main, LoginPage.class);
    }

    @Test
    public void convertsAndSwaps() {
        MainActivity main = home();
        main.findViewById(R.id.convert_Price).performClick();
        final ConvertPrice c = follow(main, ConvertPrice.class);
        // The source and destination lists hold the same seven rates.
        assertEquals(7, c.convertList.getAdapter().getItemCount());
        assertEquals(7, c.desList.getAdapter().getItemCount());
        c.amountInput.setText(".");   // not a number: converts nothing
        // Three seconds of looper time are run so that any delayed conversion would have fired
        // before the empty result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", c.resultText.getText().toString());
        c.amountInput.setText("100");
        row(c.convertList, 1).findViewById(R.id.layout_convert_in).performClick();   // USD 42,500
        row(c.desList, 5).findViewById(R.id.layout_convert_in_Des).performClick();   // TRY 1,315
        // Worked through, 100 × 42,500 / 1,315 = 3,231.94…, which is shown with one decimal as
        // 3,231.9. The result title names the destination rate.
        waitUntil(() -> c.resultText.getText().toString().equals("3,231.9"));
        assertEquals("لیر ترکیه", c.resultTitleText.getText().toString());

        // Swapping reverses the pair: 100 × 1,315 / 42,500 = 3.094…, shown as 3.1 and now titled
        // with the USD name.
        c.swapButton.performClick();
        waitUntil(() -> c.resultText.getText().toString().equals("3.1"));
        assertEquals("دلار آمریکا", c.resultTitleText.getText().toString());
    }

    @Test
    public void alertPicksTwoRatesAndAnHour() {
        login(PHONE);
        MainActivity main = home();
        main.findViewById(R.id.alertprice).performClick();
        final AlertPrice a = follow(main, AlertPrice.class);
        // Nothing has turned the alert off yet, so the checkbox starts checked.
        assertTrue(a.alertCheckBox.isChecked());

        a.priceView.performClick();
        final RecyclerView rates = ShadowDialog.getLatestDialog().findViewById(R.id.recycleprice);
        // The picker dialog loads its rates over the network, so the test waits for all five
        // before tapping.
        waitUntil(() -> rates.getAdapter().getItemCount() == 5);
        ((CheckBox) row(rates, 0).findViewById(R.id.checklist)).performClick();
        ((CheckBox) row(rates, 1).findViewById(R.id.checklist)).performClick();
        // A third pick is refused: the box is cleared again and a toast states the two-rate limit.
        CheckBox third = row(rates, 2).findViewById(R.id.checklist);
        third.performClick();
        assertFalse(third.isChecked());
        assertEquals("شما مجاز به انتخاب بیش از ۲ نرخ نمی باشید", ShadowToast.getTextOfLatestToast());

        a.timeView.performClick();
        Dialog hours = ShadowDialog.getLatestDialog();
        // Row 2 of the hour list is 8:00. Picking it closes the dialog and writes the hour into
        // timeView.
        row(hours.findViewById(R.id.recycletime), 2).findViewById(R.id.timetitle).performClick();
        assertFalse(hours.isShowing());
        assertEquals("8:00 صبح", a.timeView.getText().toString());

        // Submit sends the reminder, and the screen finishes once the server has accepted it.
        a.submitButton.performClick();
        waitUntil(a::isFinishing);
        RatesServer.Reminder r = server.reminder(PHONE);
        assertEquals("on", r.status);
        assertTrue(r.names, r.names.contains("دلار آمریکا") && r.names.contains("یورو"));
        // A comma follows each currency code, including the last one. The hour reaches the server
        // without its minutes, while the key preferences keep it as 8:00.
        assertEquals("USD,EUR,", r.currency);
        assertEquals("8", r.clock);
        assertEquals("8:00", key().getString("timesave", ""));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("در ساعت ۸ به"));

        // A new AlertPrice restores the saved pair, so unchecking EUR leaves only USD.
        final AlertPrice b = Robolectric.buildActivity(AlertPrice.class).setup().get();
        b.priceView.performClick();
        final RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.recycleprice);
        waitUntil(() -> again.getAdapter().getItemCount() == 5);
        ((CheckBox) row(again, 1).findViewById(R.id.checklist)).performClick();   // EUR off, USD kept
        // Each tap rewrites titleprice and namelist in G.prefs at once, in the same
        // trailing-separator form: a comma after each code and two spaces after each name.
        assertEquals("USD,", G.prefs.getString("titleprice", ""));
        assertEquals("دلار آمریکا  ", G.prefs.getString("namelist", ""));
    }

    @Test
    public void alertToggleEnablesAndUncheckingSendsOff() {
        login(PHONE);
        // Storing enablesetting as the string false, together with a saved time, makes the screen
        // open with the alert off and the hour already chosen.
        G.prefs.edit().putString("appWebservice", server.url()).putString("enablesetting", "false").putString("time", "10:00 صبح").apply();
        final AlertPrice a = Robolectric.buildActivity(AlertPrice.class).setup().get();
        assertFalse(a.alertCheckBox.isChecked());
        assertFalse(a.submitButton.isEnabled());
        // Checking the box enables the submit button and both pickers.
        a.alertCheckBox.performClick();
        assertTrue(a.submitButton.isEnabled() && a.priceView.isEnabled() && a.timeView.isEnabled());
        G.prefs.edit().putString("appWebservice", server.url() + "gone/").apply();   // replies without a body
        // Both the rate picker and the submit now hit the bodiless endpoint. The wait is for the
        // two resulting toasts, the last of which is the retry-error message, and the screen stays
        // open.
        a.priceView.performClick();
        a.submitButton.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("خطا در بارگزاری مجدد سعی کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        G.prefs.edit().putString("appWebservice", server.url()).apply();
        // Nothing reached the server during the failures, so no reminder exists yet.
        assertNull(server.reminder(PHONE));
        a.submitButton.performClick();   // the stored hour, not picked again
        waitUntil(a::isFinishing);
        // The clock is trimmed before comparing, so whitespace around the value the server stored
        // does not matter.
        assertEquals("10", server.reminder(PHONE).clock.trim());

        final AlertPrice b = Robolectric.buildActivity(AlertPrice.class).setup().get();
        // The successful submit left the alert enabled, so a fresh screen opens checked with
        // submit enabled.
        assertTrue(b.alertCheckBox.isChecked() && b.submitButton.isEnabled());
        // Unchecking here does more than disable the form: it sends an off status at once and
        // finishes the screen, with a toast saying the setting was turned off.
        b.alertCheckBox.performClick();
        assertFalse(b.submitButton.isEnabled());
        waitUntil(b::isFinishing);
        assertEquals("off", server.reminder(PHONE).status);
        assertEquals("تنظیمات غیر فعال شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginFromTheDrawerStoresTheToken() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = home.get();
        // The grid is waited for first so the home has fully loaded. With no session stored, the
        // drawer's logout entry leads to LoginPage.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recycleprice)).getAdapter().getItemCount() > 0);
        main.findViewById(R.id.logout).performClick();
        final LoginPage p = follow(main, LoginPage.class);
        // The phone is typed in Persian digits, yet the server records it under the Latin PHONE,
        // so the page converts the digits before sending.
        p.phoneEdit.setText("۰۹۱۲۳۴۵۶۷۸۹");
        p.nameEdit.setText("علی");
        p.loginButton.performClick();
        // The first tap sends the name and number and switches the button to the code-submission
        // step.
        assertEquals("ارسال", p.loginButton.getText().toString());
        waitUntil(() -> server.activationCode(PHONE) != null);
        assertEquals("علی", server.userName(PHONE));

        // The second tap verifies the code. On success the page stores a live token and the phone,
        // sets G.register to 1 and finishes.
        p.codeEdit.setText(server.activationCode(PHONE));
        p.loginButton.performClick();
        waitUntil(p::isFinishing);
        assertTrue(server.tokenLive(key().getString("token", null)));
        assertEquals(PHONE, key().getString("textlogin", ""));
        assertEquals(1, G.register);

        // Pausing and resuming MainActivity re-reads the session, which turns the drawer entry
        // into the logout label.
        home.pause().resume();
        assertEquals("خروج از حساب کاربری", ((TextView) main.findViewById(R.id.logouttext)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyFieldsShortNumbersAndWrongCodes() {
        // LoginPage is built on its own here, so the endpoint preference is set by hand.
        G.prefs.edit().putString("appWebservice", server.url()).apply();
        final LoginPage p = Robolectric.buildActivity(LoginPage.class).setup().get();
        p.phoneEdit.setText(PHONE);
        // With the name empty, no request is sent: a toast reports that nothing was entered and
        // the button keeps its sign-up label.
        p.loginButton.performClick();
        assertEquals("مقداری وارد نشده است", ShadowToast.getTextOfLatestToast());
        assertEquals("ثبت نام", p.loginButton.getText().toString());

        p.nameEdit.setText("علی");
        // A ten-digit number is rejected with the code-send error, and no code is issued for
        // PHONE.
        p.phoneEdit.setText("0912345678");
        p.loginButton.performClick();
        waitUntil(() -> "خطادر ارسال کد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ثبت نام", p.loginButton.getText().toString());
        assertNull(server.activationCode(PHONE));

        p.phoneEdit.setText(PHONE);
        p.loginButton.performClick();
        waitUntil(() -> server.activationCode(PHONE) != null);
        // Picks whichever of two fixed codes differs from the issued one, so the entered code is
        // wrong whatever the server generated.
        String wrong = server.activationCode(PHONE).equals("00000") ? "11111" : "00000";
        p.codeEdit.setText(wrong);
        p.loginButton.performClick();
        waitUntil(() -> "کد ارسالی صحیح نمی باشد".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the token unset and the page open.
        assertEquals("", key().getString("token", ""));
        assertFalse(p.isFinishing());

        // With a bodiless reply, verifying fails with the load-error toast. A new page asking for
        // a code fails with the code-send error.
        G.prefs.edit().putString("appWebservice", server.url() + "gone/").apply();   // replies without a body
        p.loginButton.performClick();
        waitUntil(() -> "خطا در بارگزاری".equals(ShadowToast.getTextOfLatestToast()));
        final LoginPage q = Robolectric.buildActivity(LoginPage.class).setup().get();
        q.nameEdit.setText("علی");
        q.phoneEdit.setText(PHONE);
        q.loginButton.performClick();
        waitUntil(() -> "خطادر ارسال کد".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsTheJustifiedTextInTheAppFont() {
        // The about text comes straight from the string resource and is drawn in the app's bundled
        // font.
        About_Us a = Robolectric.buildActivity(About_Us.class).setup().get();
        assertEquals(a.getString(R.string.about_text), a.aboutText.getText().toString());
        assertEquals("fonts/farsi.ttf", shadowOf(a.aboutText.getTypeface()).getFontDescription().getFamilyName());
        // Tapping the studio logo leads to PartoDesign.
        a.findViewById(R.id.imgparto).performClick();
        assertEquals(PartoDesign.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void studioCreditFadesInAndOpensTheLink() {
        PartoDesign p = Robolectric.buildActivity(PartoDesign.class).setup().get();
        final View logo = p.findViewById(R.id.logo), text = p.findViewById(R.id.text);
        // The logo and text start invisible and become visible as their fade-in runs on the
        // looper.
        assertEquals(View.INVISIBLE, logo.getVisibility());
        assertEquals(View.INVISIBLE, text.getVisibility());
        waitUntil(() -> logo.getVisibility() == View.VISIBLE && text.getVisibility() == View.VISIBLE);
        // Tapping the text opens the studio link in a viewer through ACTION_VIEW.
        text.performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.studio.example", next.getDataString());
    }
}
