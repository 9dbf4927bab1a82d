/*
 * Runs the app's home screen: a grid of prices, a small line chart of one main price's recent
 * values, up to three banners, an article box, a stat box, a right-side drawer and a search bar.
 * onCreate first asks the server for two service base addresses, and Creatte then builds the
 * screen on either outcome, draws it from the cached copy of the last reply and starts a fresh
 * load two seconds later. AddValuesToBARENTRY loads without credentials, while SnedPlus and
 * SnedPlus2 send the stored login, token and title. They rebuild the shared lists priceItems,
 * allPriceItems, prices, chartEntries, priceNames and priceValues, and store the whole reply as
 * JSON under CacheData. Search filters priceItems from allPriceItems, and CloseSearch refills it
 * and re-shows the blocks that the visibility flags mark as shown by a reply. Grid taps either
 * reload the page around the tapped price or open its detail screen, and both listeners first
 * require a stored token.
 */
package com.ixsarel.sarrafhamrah;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.Gson;
import com.ixsarel.sarrafhamrah.Activity.About_Us;
import com.ixsarel.sarrafhamrah.Activity.AlertPrice;
import com.ixsarel.sarrafhamrah.Activity.Article;
import com.ixsarel.sarrafhamrah.Activity.ContentPrice;
import com.ixsarel.sarrafhamrah.Activity.ConvertPrice;
import com.ixsarel.sarrafhamrah.Activity.Favorite;
import com.ixsarel.sarrafhamrah.Activity.Location;
import com.ixsarel.sarrafhamrah.Activity.Location_Bourse;
import com.ixsarel.sarrafhamrah.Activity.LoginPage;
import com.ixsarel.sarrafhamrah.Adapter.AdapterTitleprice;
import com.ixsarel.sarrafhamrah.Item.Item_pricetitle;
import com.ixsarel.sarrafhamrah.Item.Item_webservice;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.MyTextView.FarsiBold;
import com.ixsarel.sarrafhamrah.MyTextView.FarsiLight;
import com.ixsarel.sarrafhamrah.Retrofit.ApiMethods;
import com.ixsarel.sarrafhamrah.Retrofit.Response;
import com.ixsarel.sarrafhamrah.Retrofit.RetrofitFactory;
import com.zaltelio.service.ZaltelioListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class MainActivity extends Master {
    CardView locationBourseCard, showPriceCard;
    CircularProgressView frameLoadingView, mainLoadingView;
    CardView banner1Button, banner2Button, banner3Button;
    Farsi adsText, logoutText, priceText, adsButtonText, magTitleText, readMoreText, titlePriceText;
    FarsiBold postTitleText;
    Animation fadeInAnimation, slideRightAnimation, slideLeftAnimation;
    NestedScrollView scrollView;
    /**
     * Float values of the main price's recent points, filled from list index 29 downwards and then
     * read backwards into chartEntries, so the chart runs in list order.
     */
    ArrayList<Float> prices = new ArrayList<>();
    FrameLayout loadFrame;
    LineChart chart;
    FarsiLight statTitle3, statTitle1, statText1, statTitle2, statText2, statText3, postBodyText, titleShowintopText;
    LineDataSet dataSet;
    LineData lineData;
    LinearLayout alertPriceLayout, convertPriceLayout, chartLayout, alertLayout, locationLayout,
            titleLayout, scrollToPriceLayout, articleLayout;
    /**
     * The list the grid actually shows. Loads replace its contents, search narrows it to matching
     * items, and CloseSearch or an empty query refills it from allPriceItems.
     */
    ArrayList<Item_pricetitle> priceItems = new ArrayList<>();
    /**
     * Bound to priceItems once, so any change to that list must be followed by
     * notifyDataSetChanged. Its onClickListener and onClickListenerView are replaced after each
     * successful load.
     */
    final AdapterTitleprice priceAdapter = new AdapterTitleprice(R.layout.item_price, priceItems);
    RecyclerView priceRecycler;
    /**
     * Computed once, when the activity object is constructed, from the screen width in dp; the
     * grid keeps this column count for the life of this instance.
     */
    int columnCount = Utility.calculateNoOfColumns(G.context);
    /**
     * Pixel distance from the top of the scroll view down to the price grid, recomputed on every
     * tap of the scroll-to-price row.
     */
    int scrollHeight = 0;
    GridLayoutManager gridLayoutManager = new GridLayoutManager(G
            .context, columnCount);
    RelativeLayout mainLoadingLayout;
    ImageView postImage, banner1Image, banner2Image, banner3Image, mainRefreshImage, favoritemenuimg ,menuImage, closeSearchImage ,refreshPageImage;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted to it
     * runs there and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Points for the line chart. setupChart wraps chartEntries in a new LineDataSet, while
     * SnedPlus and SnedPlus2 reuse the dataSet from the last setupChart call instead of building
     * one.
     */
    ArrayList<Entry> chartEntries, secondaryEntries;
    /**
     * One label per chart point; setupChart turns the x-axis labels off, so these texts are not
     * drawn.
     */
    ArrayList<String> xLabels;
    /**
     * Names of the prices whose type is "1", index-aligned with priceValues; both lists go to
     * ConvertPrice as extras.
     */
    ArrayList<String> priceNames = new ArrayList<>();
    /**
     * Names of every price in the last live reply, hidden ones included.
     */
    ArrayList<String> allNames = new ArrayList<>();
    /**
     * Unfiltered copy of the grid list from the last load, the source for search filtering and for
     * restoring the grid afterwards.
     */
    ArrayList<Item_pricetitle> allPriceItems = new ArrayList<>();
    /**
     * Integer values of the type "1" prices, parsed after commas and the unit word are removed;
     * same order as priceNames.
     */
    ArrayList<Integer> priceValues = new ArrayList<>();
    /**
     * Set true when a reply shows the matching block; CloseSearch reads these flags to decide
     * which blocks to bring back after search hid them.
     */
    boolean banner1Visible = false;
    boolean banner2Visible = false;
    boolean banner3Visible = false;
    boolean articleVisible = false;
    boolean statBoxVisible = false;
    boolean chartVisible = false;
    /**
     * Title of the grid item tapped last; the retry that SnedPlus2 installs on failure reloads
     * this title.
     */
    String selectedTitle;
    /**
     * scrollY follows the scroll view on API 23 and later; savedScrollY is copied from it when
     * refresh is tapped and used to scroll back down after the reload.
     */
    int scrollY = 0, savedScrollY = 0;
    /**
     * True while the search field replaces the title bar; onBackPressed then closes search instead
     * of leaving the screen.
     */
    boolean searchMode = false;
    /**
     * Copies of the stored login, token and main title, read in Creatte and again in onResume. The
     * drawer's favourite and location items test token, while most other listeners read the
     * preferences afresh.
     */
    String loginText, token, mainTitle, topPriceName;
    DrawerLayout drawerLayout;
    /**
     * Shows the server-driven dialog that a reply can request through its response.showDialog
     * flag.
     */
    CustomDialog customDialog = new CustomDialog();
    YAxis rightAxis, leftAxis;
    XAxis xAxis;
    EditText searchEditText;
    CardView statBoxCard, showArticleCard;
    ConstraintLayout banner1Layout;
    ConstraintLayout banner2Layout;
    ConstraintLayout banner3Layout;
    Toolbar toolbar;
    LinearLayout menubtn, favoritemenu;
    LinearLayout home, favorite, location, contact, about, logout;
    /**
     * Endless spin on the refresh icon while a load runs; built in onCreate and cancelled when a
     * load ends or fails.
     */
    RotateAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The call is asynchronous and Retrofit delivers its callback on the main thread after
        // onCreate returns, so rotateAnimation below already exists when Creatte starts it.
        CheckWebSerVice();

        // Turns the icon from 0 to 360 degrees about its own centre, 800 ms per turn, repeating
        // until cancel is called.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Enables the ad button and sets it to open the in-app Article screen for url with title as
     * the screen title. A later call replaces the earlier listener, so the newest reply's link
     * wins.
     */
    private void AdsClick(final String url,final String title) {
        adsButtonText.setEnabled(true);
        adsButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked when the button is tapped, not when the listener is set;
                // offline, only a G.toast call runs.
                if (isNetworkConnected()) {
                    Intent intent = new Intent(G.context, Article.class);
                    intent.putExtra("title", title);
                    intent.putExtra("webUrl", url);
                    startActivity(intent);
                } else {
                    G.toast("اتصال اینترنت را بررسی کنید");

                }
            }
        });
    }

    /**
     * Wires both the read-more text and the whole article card to open url in Article. Both pass
     * the same fixed title string, and the title parameter is not used.
     */
    private void ArticleClick(final String title ,final String url) {
        readMoreText.setEnabled(true);
        readMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkConnected()) {
                    Intent intent = new Intent(G.context, Article.class);
                    intent.putExtra("title", "برگشت");
                    intent.putExtra("webUrl", url);
                    startActivity(intent);
                } else {
                    G.toast("اتصال اینترنت را بررسی کنید");

                }
            }
        });
        // The whole card is clickable too, so a tap anywhere on the article opens the post, not
        // only a tap on read-more.
        showArticleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkConnected()) {
                    Intent intent = new Intent(G.context, Article.class);
                    intent.putExtra("title", "برگشت");
                    intent.putExtra("webUrl", url);
                    startActivity(intent);
                } else {
                    G.toast("اتصال اینترنت را بررسی کنید");
                }
            }
        });



    }

    /**
     * First network step of the screen: asks the server which base addresses to use for app calls
     * and home-page calls, stores them, then hands over to Creatte.
     */
    private void CheckWebSerVice(){
        // The server's address is the setting "webservice", with the public server as default.
        ApiMethods api = RetrofitFactory.getInstance(G.prefs.getString("webservice", "https://api.rates.example/nerkh/")).create(ApiMethods.class);
        // Sends the G.getAndroidId and G.codefirst values; Creatte runs after success and after
        // failure alike, so the screen is built even when this check cannot reach the server.
        api.checkWebService(G.getAndroidId(), G.codefirst()).enqueue(new Callback<Item_webservice>() {
            @Override
            public void onResponse(Call<Item_webservice> call, retrofit2.Response<Item_webservice> response) {
                // A reply with no body, such as an HTTP error, writes nothing, so addresses stored
                // on an earlier run stay in use.
                if (response.body()!=null){
                    // appWebservice is later used by CheckPhp and logout; homePageWebservice by
                    // AddValuesToBARENTRY, SnedPlus and SnedPlus2.
                    G.prefs.edit().putString("appWebservice",response.body().appWebservice).apply();
                    G.prefs.edit().putString("homePageWebservice",response.body().homePageWebservice).apply();
                }
                Creatte();
            }

            @Override
            public void onFailure(Call<Item_webservice> call, Throwable t) {
                Creatte();
            }
        });
    }

    /**
     * Leaves search mode: restores the title bar, clears and hides the query field, hides the
     * keyboard, refills the grid from allPriceItems and re-shows the blocks that the last reply
     * turned on.
     */
    private void CloseSearch() {
        titleLayout.setVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.GONE);
        // Clearing the text also fires the text watcher's empty-text branch, which refills
        // priceItems; the explicit refill below gives the same result.
        searchEditText.setText("");
        HideKeyboard(searchEditText);
        closeSearchImage.setVisibility(View.GONE);
        chartLayout.setVisibility(View.VISIBLE);
        locationLayout.setVisibility(View.VISIBLE);
        locationBourseCard.setVisibility(View.VISIBLE);
        // The grid goes back to the full list from the last load, in its original order and with
        // its original items.
        priceItems.clear();
        priceItems.addAll(allPriceItems);
        priceAdapter.notifyDataSetChanged();
        // Banners, article, stat box and chart come back only when their flag is set; a block no
        // reply has shown stays hidden.
        if (banner1Visible) {
            banner1Layout.setVisibility(View.VISIBLE);
        }
        if (banner2Visible) {
            banner2Layout.setVisibility(View.VISIBLE);

        }
        if (banner3Visible) {
            banner3Layout.setVisibility(View.VISIBLE);
        }
        if (articleVisible){
            articleLayout.setVisibility(View.VISIBLE);
        }
        if (statBoxVisible){
            statBoxCard.setVisibility(View.VISIBLE);
        }
        if (chartVisible){
            chart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every home-screen view, hides the optional blocks until a reply enables them, sets up
     * the grid and animations, writes default alert settings once after login, and attaches the
     * alert, scroll-to-price and convert listeners. Creatte calls it first, because later steps
     * read the fields it binds.
     */
    public void initilizeView() {
        chart = (LineChart) findViewById(R.id.chart);
        priceRecycler = (RecyclerView) findViewById(R.id.recycleprice);
        mainLoadingLayout = (RelativeLayout) findViewById(R.id.loadmain);
        mainLoadingLayout.setVisibility(View.GONE);
        mainLoadingView = (CircularProgressView) findViewById(R.id.loadingmain);
        mainRefreshImage = (ImageView) findViewById(R.id.refreshmain);
        chartLayout = (LinearLayout) findViewById(R.id.chartlinear);
        alertLayout = (LinearLayout) findViewById(R.id.layoutalret);
        locationLayout = (LinearLayout) findViewById(R.id.layoutlocation);
        priceText = (Farsi) findViewById(R.id.pricetitle);
        titleShowintopText = (FarsiLight) findViewById(R.id.txt_title3_showintop);
        frameLoadingView = (CircularProgressView) findViewById(R.id.loadingframe);
        loadFrame = (FrameLayout) findViewById(R.id.loadframe);
        titlePriceText = (Farsi) findViewById(R.id.texttitleprice);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        alertPriceLayout = (LinearLayout) findViewById(R.id.alertprice);
        convertPriceLayout = (LinearLayout) findViewById(R.id.convert_Price);
        banner1Layout = (ConstraintLayout) findViewById(R.id.layout_baner);
        banner1Button = (CardView) findViewById(R.id.btn_baner);
        banner1Image = (ImageView) findViewById(R.id.img_baner);
        banner2Layout = (ConstraintLayout) findViewById(R.id.layout_baner2);
        banner2Button = (CardView) findViewById(R.id.btn_baner2);
        banner2Image = (ImageView) findViewById(R.id.img_baner2);
        banner3Layout = (ConstraintLayout) findViewById(R.id.layout_baner3);
        banner3Button = (CardView) findViewById(R.id.btn_baner3);
        banner3Image = (ImageView) findViewById(R.id.img_baner3);
        articleLayout = (LinearLayout) findViewById(R.id.layout_article);
        adsButtonText = (Farsi) findViewById(R.id.adsTextButton);
        magTitleText = (Farsi) findViewById(R.id.magTitle);
        postImage = (ImageView) findViewById(R.id.postImage);
        postTitleText = (FarsiBold) findViewById(R.id.postTitle);
        postBodyText = (FarsiLight) findViewById(R.id.postBody);
        readMoreText = (Farsi) findViewById(R.id.postReadMoreTitle);
        adsText = (Farsi) findViewById(R.id.adsText);
        scrollToPriceLayout = (LinearLayout) findViewById(R.id.scroll_toPrice);
        showPriceCard = (CardView)findViewById(R.id.show_Price);
        locationBourseCard = (CardView)findViewById(R.id.location_bourse_btn);
        statTitle1 = (FarsiLight) findViewById(R.id.title1);
        statText1 = (FarsiLight) findViewById(R.id.txt1);
        statBoxCard = (CardView) findViewById(R.id.layout_showStatBox);
        statText2 = (FarsiLight) findViewById(R.id.txt2);
        statTitle2 = (FarsiLight) findViewById(R.id.title2);
        statTitle3 = (FarsiLight) findViewById(R.id.title3);
        statText3 = (FarsiLight) findViewById(R.id.txt3);
        showArticleCard = (CardView) findViewById(R.id.btn_showArticle);

        // The stat box, article and all three banners start hidden; banerImage, showArticle and
        // statBox reveal them when a reply or the cache asks for them.
        statBoxCard.setVisibility(View.GONE);
        postBodyText.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsilight.ttf"));
        articleLayout.setVisibility(View.GONE);
        banner1Image.setVisibility(View.GONE);
        banner1Button.setVisibility(View.GONE);
        banner1Layout.setVisibility(View.GONE);
        banner2Image.setVisibility(View.GONE);
        banner2Layout.setVisibility(View.GONE);
        banner2Button.setVisibility(View.GONE);
        banner3Image.setVisibility(View.GONE);
        banner3Layout.setVisibility(View.GONE);
        banner3Button.setVisibility(View.GONE);
        // The load frame gets a null click listener and starts hidden; it is shown dimmed over the
        // page while a grid tap reloads.
        loadFrame.setOnClickListener(null);
        frameLoadingView.setVisibility(View.GONE);
        loadFrame.setVisibility(View.GONE);

        // The full-screen loader is shown only when online and nothing is cached under CacheData;
        // with a cache, ShowPriceAndMainPrice fills the screen straight away instead.
        if (isNetworkConnected()&&G.prefs.getString("CacheData","").equals("")) {
            mainLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            mainLoadingLayout.setVisibility(View.GONE);
        }
        // New empty chart lists; setupChart in Creatte uses them to give the chart an empty data
        // set before any reply arrives.
        chartEntries = new ArrayList<>();
        secondaryEntries = new ArrayList<>();
        xLabels = new ArrayList<>();
        // Fixed size and disabled nested scrolling leave the scrolling to the outer
        // NestedScrollView, which holds the grid along with the other blocks.
        priceRecycler.setLayoutManager(gridLayoutManager);
        priceRecycler.setHasFixedSize(true);
        priceRecycler.setItemAnimator(new DefaultItemAnimator());
        priceRecycler.setAdapter(priceAdapter);
        priceItems.clear();
        priceRecycler.setNestedScrollingEnabled(false);
        priceAdapter.notifyDataSetChanged();
        slideLeftAnimation = AnimationUtils.loadAnimation(G.context, R.anim.slide_left);
        slideRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
        fadeInAnimation = AnimationUtils.loadAnimation(G.context, R.anim.fade_in);
        // Pulses the show-price card between half and full opacity, 900 ms each way, repeating
        // while the screen is up.
        Animation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(900);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        showPriceCard.startAnimation(anim);

        // The "key" preferences hold the token and the setprice marker. The block runs once after
        // a token first exists: setprice becomes "true" and default alert settings (enabled, a
        // time and a name list) are written through G.prefs.
        SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
        String token = prefs.getString("token", "");
        String set = prefs.getString("setprice", "false");
        SharedPreferences.Editor editor = prefs.edit();
        if (set.equals("false") && !token.equals("")) {
            editor.putString("setprice", "true");
            editor.apply();
            G.prefs.edit().putString("enablesetting", "true").apply();
            G.prefs.edit().putString("time", "12:00").apply();
            G.prefs.edit().putString("namelist", "دلارآمریکا سکه  بهار آزادی").apply();
        }

        // The token is read when the row is tapped, so a login made on another screen counts
        // without reloading this one; without a token the row leads to LoginPage.
        alertPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intent intent ;
                if (token.equals("")){
                    G.toast("جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید");
                    intent = new Intent(G.context, LoginPage.class);
                }
                else {
                    intent = new Intent(G.context, AlertPrice.class);
                }
                startActivity(intent);
            }
        });
        scrollToPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sums the heights of the blocks above the price grid, for example chart 600 +
                // alert 100 + convert 100 + one banner 250 + article 150 = 1200 px.
                scrollHeight = chartLayout.getHeight();
                scrollHeight += alertPriceLayout.getHeight();
                scrollHeight += convertPriceLayout.getHeight();

                // Hidden banners and a hidden article add nothing, so the sum follows what the
                // last reply actually showed.
                if (banner2Layout.getVisibility() == View.VISIBLE) {
                    scrollHeight += banner2Layout.getHeight();
                }
                if (banner3Layout.getVisibility() == View.VISIBLE) {
                    scrollHeight += banner3Layout.getHeight();
                }

                if (banner1Layout.getVisibility() == View.VISIBLE) {
                    scrollHeight += banner1Layout.getHeight();
                }

                if (articleLayout.getVisibility() == View.VISIBLE) {
                    scrollHeight += articleLayout.getHeight();
                }
                // At the top, scrolls 1250 in that example, 50 px past the sum. Otherwise it
                // scrolls by what is left: at scrollY 200 that is 1200 - 200 = 1000.
                if (scrollY == 0) {
                    scrollView.smoothScrollBy(0, scrollHeight+50);
                } else {
                    scrollView.smoothScrollBy(0, scrollHeight - scrollY);
                }
            }
        });
        // setOnScrollChangeListener exists on View only from API 23; on older devices scrollY
        // stays 0, so the scroll-to-price row and refresh treat the page as scrolled to the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    MainActivity.this.scrollY = scrollY;
                }
            });
        }

        // Sends the type "1" names and values from the last load or cache read; before either has
        // run, both lists are empty.
        convertPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.context, ConvertPrice.class);
                intent.putExtra("title", priceNames);
                intent.putExtra("price", priceValues);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the home page without credentials from homePageWebservice and rebuilds the grid,
     * chart, banners, article and stat box from the reply. On success it caches the reply under
     * CacheData and installs the grid's two click listeners. A reply without a body shows the
     * full-screen retry, and a network failure turns the refresh icon into a retry of this same
     * call.
     */
    public void AddValuesToBARENTRY() {
        ApiMethods api = RetrofitFactory.getInstance(G.prefs.getString("homePageWebservice","")).create(ApiMethods.class);
                // The three empty strings sit where SnedPlus passes login, token and title; "12",
                // "1", the SDK level, the device model, the store name and the stored push token
                // follow in the same order in every load.
                api.getData(G.getAndroidId(), G.codefirst(),
                        "", "", "", "12", "1", android.os.Build.VERSION.SDK_INT+"", android.os.Build.MODEL+"", "playstore",G.prefs.getString("fcm_token","")).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Loading indicators are cleared and the shared lists emptied before the body is
                // checked, so a reply without a body leaves an empty grid behind the retry.
                loadFrame.setVisibility(View.GONE);
                frameLoadingView.setVisibility(View.GONE);
                rotateAnimation.cancel();
                refreshPageImage.setEnabled(true);
                priceItems.clear();
                prices.clear();
                xLabels.clear();
                allPriceItems.clear();
                chartEntries.clear();
                chart.clear();
                if (response.body() != null) {
                    // The dialog is posted 2 seconds later, and the runnable reads its texts,
                    // button links, image and dismiss flag from the same response object.
                    if (response.body().response.showDialog){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customDialog.CustomDialogShow(MainActivity.this,response.body().response.message,response.body().response.positiveBtn,response.body().response.negativeBtn,response.body().response.positiveBtnUrl,response.body().response.dialogImage,response.body().response.canDismiss);
                            }
                        },2000);
                    }
                    // Banners are applied on every reply; a banner whose image URL is empty has
                    // its layout hidden.
                    banerImage(response.body().bannerUrl, response.body().bannerImage, response.body().banner2Url, response.body().banner2Image, response.body().banner3Url, response.body().banner3Image);
                    // showStatBox and postBoxVisible are strings compared with "true" and "false";
                    // any other value leaves that block as it was before this reply.
                    if (response.body().showStatBox.equals("true")) {
                        statBoxVisible = true;
                        statBox(response.body().title1,response.body().txt1,response.body().txt2,response.body().title2,response.body().txt3,response.body().title3);
                    } else if (response.body().showStatBox.equals("false")) {
                        statBoxCard.setVisibility(View.GONE);

                    }
                    if (response.body().postBoxVisible.equals("true")){
                        articleVisible = true;
                        showArticle(response.body().adsText,response.body().adsTextButton,response.body().magTitle,response.body().postTitle,response.body().postBody,response.body().postImage,response.body().postReadMoreTitle,response.body().adsPageUrl,response.body().postUrl);
                    }
                    else if (response.body().postBoxVisible.equals("false")){
                        articleLayout.setVisibility(View.GONE);
                    }

                    // The chart flag is also stored so that ShowPriceAndMainPrice can apply it
                    // from the cache on the next start, before any reply arrives.
                    if (response.body().chartIsVisible){
                        chartVisible = true;
                        G.prefs.edit().putBoolean("chartIsVisible",true).apply();
                        chart.setVisibility(View.VISIBLE);
                    }
                    else {
                        chartVisible = false;
                        G.prefs.edit().putBoolean("chartIsVisible",false).apply();
                        chart.setVisibility(View.GONE);
                    }
                    // Walks mainPrices from index 29 down to size minus 10: with 30 entries that
                    // is indices 29 to 20, ten points in all.
                    for (int i = 29; response.body().data.mainPrices.size() - 10 <= i; i--) {
                        String priceangle = response.body().data.mainPrices.get(i).price;
                        priceangle = priceangle.replace("ریال", "").replace(",", "");
                        // The unit word and the thousands commas are removed and the text passed
                        // through G.arabicToDecimal before parsing; text that is still not a
                        // number throws NumberFormatException inside the callback.
                        prices.add(Float.parseFloat(G.arabicToDecimal(priceangle)));
                        xLabels.add("January");
                    }
                    // Reverses prices into chartEntries: with prices holding entries 29..20, x
                    // index 0 gets entry 20 and x index 9 gets entry 29.
                    for (int i = prices.size() - 1, index = 0; i >= 0; i--, index++) {
                        chartEntries.add(new BarEntry(prices.get(i), index));
                    }

                    // setupChart wraps the freshly filled chartEntries in a new data set and sets
                    // it on the chart, which is why the points are added first.
                    setupChart();
                    priceValues.clear();
                    priceNames.clear();
                    allNames.clear();
                    // Hidden prices stay out of the grid but still go into allNames and, when
                    // their type is "1", into the converter lists.
                    for (int i = 0; i < response.body().data.prices.size(); i++) {

                        if (!response.body().data.prices.get(i).isHidden) {
                            // The item id is "0" followed by the position in the reply, for
                            // example "03" for the fourth price.
                            priceItems.add(new Item_pricetitle("0" + i, response.body().data.prices.get(i).title, response.body().data.prices.get(i).price, ""
                                    , response.body().data.prices.get(i).name, response.body().data.prices.get(i).type, response.body().data.prices.get(i).showintop
                                    , response.body().data.prices.get(i).title1, response.body().data.prices.get(i).title2, response.body().data.prices.get(i).title3, response.body().data.prices.get(i).isHidden));
                        }

                        allNames.add(response.body().data.prices.get(i).name);
                        String a = response.body().data.prices.get(i).price.replace(",", "").replace("ریال", "");
                        if (response.body().data.prices.get(i).type.equals("1")) {
                            // Integer.parseInt accepts values up to 2147483647; a longer number in
                            // a type "1" price throws NumberFormatException.
                            priceValues.add(Integer.parseInt(G.arabicToDecimal(a).trim()));
                            priceNames.add(response.body().data.prices.get(i).name);
                        }
                        // Each showintop price overwrites the header and its cached copy, so with
                        // several such prices the last one in list order wins.
                        if (response.body().data.prices.get(i).showintop) {
                            topPriceName = response.body().data.prices.get(i).title1;
                            G.prefs.edit().putString("NameCache",topPriceName).apply();
                            G.prefs.edit().putString("PriceCache",response.body().data.prices.get(i).title2).apply();
                            G.prefs.edit().putString("title3",(response.body().data.prices.get(i).title3)).apply();

                            titlePriceText.setText(topPriceName);
                            priceText.setText(response.body().data.prices.get(i).title2);
                            titleShowintopText.setText(response.body().data.prices.get(i).title3);

                        }
                    }
                    // Copied after the loop, so allPriceItems holds exactly the visible items in
                    // grid order.
                    allPriceItems.addAll(priceItems);

                    priceAdapter.notifyDataSetChanged();

                    // Refresh called ShowPriceAndMainPrice, which scrolled to the top, so
                    // scrolling by savedScrollY after one second brings the page back near where
                    // the refresh was tapped.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, savedScrollY);
                        }
                    }, 1000);
                    mainLoadingLayout.setVisibility(View.GONE);

                    // Logged in, tapping a grid item dims the page with the load frame, stores the
                    // item as the new main title and reloads through SnedPlus with it; logged out,
                    // it leads to LoginPage.
                    priceAdapter.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Item_pricetitle obj = (Item_pricetitle) view.getTag();
                            titlePriceText.setText(obj.getName());
                            SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                            String login = prefs.getString("textlogin", "");
                            String token = prefs.getString("token", "");
                            if (token.equals("")){
                                G.toast("جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید");
                                Intent intent = new Intent(G.context, LoginPage.class);
                                startActivity(intent);
                            }
                            else {
                                // Alpha 80 out of 255 keeps the page faintly visible under the
                                // spinner.
                                loadFrame.getBackground().setAlpha(80);
                                loadFrame.setVisibility(View.VISIBLE);
                                frameLoadingView.setVisibility(View.VISIBLE);
                                priceItems.clear();
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("main", obj.getTitle());
                                editor.putString("nametitle", obj.getName());
                                editor.apply();
                                chartEntries.clear();
                                chart.clear();
                                CloseSearch();
                                SnedPlus(obj.getTitle(), token, login);
                            }
                        }
                    };

                    // Gson writes the reply using its field names; CacheBaner and
                    // ShowPriceAndMainPrice read the same JSON by keys such as "data", "prices",
                    // "mainPrices" and "postBoxVisible".
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body());
                    G.prefs.edit().putString("CacheData",json).apply();
                    // The second item listener opens the ContentPrice detail screen through
                    // userrequest instead of reloading this page.
                    priceAdapter.onClickListenerView = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Item_pricetitle obj = (Item_pricetitle) v.getTag();
                            SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                            String token = prefs.getString("token", "");
                            if (token.equals("")){
                                G.toast("جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید");
                                Intent intent = new Intent(G.context, LoginPage.class);
                                startActivity(intent);
                            }
                            else {
                                CloseSearch();
                                userrequest(obj.getTitle(),obj.getName());
                            }
                        }
                    };

                } else {
                    // No body: the full-screen loader switches to its retry icon, and tapping it
                    // while online shows the spinner again and calls this method again.
                    priceAdapter.notifyDataSetChanged();
                    G.toast("خطا در  بارگزاری ");
                    mainLoadingLayout.setVisibility(View.VISIBLE);
                    mainLoadingView.setVisibility(View.GONE);
                    mainRefreshImage.setVisibility(View.VISIBLE);
                    mainRefreshImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isNetworkConnected()) {
                                mainLoadingLayout.setVisibility(View.VISIBLE);
                                mainLoadingView.setVisibility(View.VISIBLE);
                                mainRefreshImage.setVisibility(View.GONE);
                                AddValuesToBARENTRY();
                            } else {
                                G.toast("اتصال اینترنت را بررسی کنید");
                            }
                        }
                    });

                }

            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // On a network failure the refresh icon is enabled again and its listener replaced
                // by a retry of this credential-less load, so the next refresh tap takes this path
                // instead of the one set in initilizeMenu.
                refreshPageImage.setEnabled(true);
                rotateAnimation.cancel();
                G.toast("خطا در اتصال به اینترنت");
                refreshPageImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkConnected()){
                            AddValuesToBARENTRY();
                            refreshPageImage.startAnimation(rotateAnimation);
                        }
                        else {
                            G.toast("اتصال اینترنت را بررسی کنید");
                        }
                    }
                });

            }
        });
    }

    /**
     * Re-applies the article box and stat box from the cached reply, so they show before fresh
     * data arrives. An empty or malformed cache throws JSONException, which is printed and
     * otherwise ignored.
     */
    public void CacheBaner(){
        try {
            JSONObject jsonObject = new JSONObject(G.prefs.getString("CacheData",""));
            // Both flags are read before either block is applied, so a missing key leaves both
            // blocks untouched; getBoolean accepts the "true" and "false" strings that Gson
            // stored.
            boolean showPost =  jsonObject.getBoolean("postBoxVisible");
            boolean showStatbox = jsonObject.getBoolean("showStatBox");
            if (showPost){
                String adsText = jsonObject.getString("adsText");
                String adsTextButton = jsonObject.getString("adsTextButton");
                String adsPageUrl = jsonObject.getString("adsPageUrl");
                String magTitle =   jsonObject.getString("magTitle");
                String postTitle = jsonObject.getString("postTitle");
                String postBody = jsonObject.getString("postBody");
                String postImage = jsonObject.getString("postImage");
                String postReadMoreTitle = jsonObject.getString("postReadMoreTitle");
                String postUrl = jsonObject.getString("postUrl");
                showArticle(adsText,adsTextButton,magTitle,postTitle,postBody,postImage,postReadMoreTitle,adsPageUrl,postUrl);
            }
            if (showStatbox){
                String title1 = jsonObject.getString("title1");
                String txt1 = jsonObject.getString("txt1");
                String title2 = jsonObject.getString("title2");
                String txt2 = jsonObject.getString("txt2");
                String title3 = jsonObject.getString("title3");
                String txt3 = jsonObject.getString("txt3");
                // Arguments follow statBox's own order: title1, txt1, txt2, title2, txt3, title3.
                statBox(title1,txt1,txt2,title2,txt3,title3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Checks the stored login and token with the app service before a logged-in load. Status
     * "200", or a reply without a body, continues to SnedPlus; "401" clears main, token and
     * mobile, shows the server message and opens LoginPage; any other status loads nothing
     * further.
     */
    public void CheckPhp(final String login, final String token, final String title) {
        ApiMethods api = RetrofitFactory.getInstance(G.prefs.getString("appWebservice","")).create(ApiMethods.class);
        api.CheckUser(G.getAndroidId(), G.codefirst(), login, token,G.prefs.getString("fcm_token","")).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // status stays null when the body carries none, and a null status matches neither
                // branch below.
                String status = null;
                if (response.body() != null) {
                    if (response.body().status != null) {
                        status = response.body().status;
                    }
                    SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                    if ("200".equals(status)) {
                        SnedPlus(title, token, login);
                    } else if ("401".equals(status)) {
                        // After these keys are cleared, the next start takes the credential-less
                        // path in Creatte.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("main", "");
                        editor.putString("token", "");
                        editor.putString("mobile", "");
                        editor.apply();
                        G.toast("" + response.body().message.toString());
                        Intent intent = new Intent(G.context, LoginPage.class);
                        startActivity(intent);
                    }
                } else {
                    SnedPlus(title, token, login);
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // On failure the full-screen loader switches to its retry icon; the retry repeats
                // this check with the same login, token and title.
                mainLoadingView.setVisibility(View.GONE);
                mainLoadingLayout.setVisibility(View.VISIBLE);
                mainRefreshImage.setVisibility(View.VISIBLE);
                G.toast("خطا در بارگزاری");
                mainRefreshImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkConnected()) {
                            mainLoadingView.setVisibility(View.VISIBLE);
                            mainLoadingLayout.setVisibility(View.VISIBLE);
                            mainRefreshImage.setVisibility(View.GONE);
                            CheckPhp(login, token, title);
                        } else {
                            G.toast("اتصال اینترنت را بررسی کنید");
                        }
                    }
                });

            }
        });
    }

    /**
     * Hides the soft keyboard: the window's input mode asks for it hidden, focus leaves editText,
     * and the input method is closed for whichever view holds focus next.
     */
    public void HideKeyboard(EditText editText){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.clearFocus();
        // After clearFocus another view may take focus; when no view has it,
        // hideSoftInputFromWindow is skipped and only the input mode applies.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows up to three banners. A banner with a non-empty image URL is made visible and its image
     * loaded with Picasso; if its link is also non-empty, a tap on the image or on the card
     * records a counter event and opens the link with ACTION_VIEW, and an empty link disables
     * both. A banner with an empty image URL has its layout hidden.
     */
    private void banerImage(final String bannerUrl,String bannerImageUrl, final String banner2Url,String banner2ImageUrl, final String banner3Url,String banner3ImageUrl  ) {
        // Only the first banner tests its image URL for null as well as for the empty string.
        if (bannerImageUrl != null&&!bannerImageUrl.equals("")) {
            banner1Visible = true;
            banner1Image.setVisibility(View.VISIBLE);
            banner1Button.setVisibility(View.VISIBLE);
            banner1Layout.setVisibility(View.VISIBLE);
            // Picasso loads the image in the background and sets it on the view when it arrives.
            Picasso.with(G.context).load(bannerImageUrl).into(banner1Image);
            if (!bannerUrl.equals("")) {
                banner1Button.setEnabled(true);
                banner1Image.setEnabled(true);
                banner1Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            G.sZaltelio.counter(G.context, "bannerImage", null);

                        // ACTION_VIEW lets the system choose an app for the link; startActivity
                        // throws ActivityNotFoundException if no installed app can handle it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(bannerUrl));
                        startActivity(intent);

                    }
                });
                banner1Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            G.sZaltelio.counter(G.context, "bannerImage", null);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(bannerUrl));
                        startActivity(intent);

                    }
                });
            } else {
                // With no link the banner is still shown, but the image and card are disabled, so
                // they ignore taps even if an earlier reply attached listeners.
                banner1Button.setEnabled(false);
                banner1Image.setEnabled(false);
            }
        } else {
            banner1Layout.setVisibility(View.GONE);
        }

        // Second banner, handled the same way as the first with its own visibility flag and
        // counter name.
        if (!banner2ImageUrl.equals("")) {
            banner2Visible = true;
            banner2Image.setVisibility(View.VISIBLE);
            banner2Layout.setVisibility(View.VISIBLE);
            banner2Button.setVisibility(View.VISIBLE);
            // This load uses the application context of G.context, while banners one and three
            // pass G.context itself.
            Picasso.with(G.context.getApplicationContext()).load(banner2ImageUrl).into(banner2Image);
            if (!banner2Url.equals("")) {
                banner2Button.setEnabled(true);
                banner2Image.setEnabled(true);
                banner2Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            G.sZaltelio.counter(G.context, "banner2Image", null);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(banner2Url));
                        startActivity(intent);

                    }
                });
                banner2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            G.sZaltelio.counter(G.context, "banner2Image", null);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(banner2Url));
                        startActivity(intent);

                    }
                });
            } else {
                banner2Button.setEnabled(false);
                banner2Image.setEnabled(false);
            }

        } else {
            banner2Layout.setVisibility(View.GONE);
        }

        // Third banner, handled the same way as the first two.
        if (!banner3ImageUrl.equals("")) {
            banner3Visible = true;
            banner3Image.setVisibility(View.VISIBLE);
            banner3Layout.setVisibility(View.VISIBLE);
            banner3Button.setVisibility(View.VISIBLE);
            Picasso.with(G.context).load(banner3ImageUrl).into(banner3Image);
            if (!banner3Url.equals("")) {
                banner3Button.setEnabled(true);
                banner3Image.setEnabled(true);
                banner3Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            G.sZaltelio.counter(G.context, "banner3Image", null);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(banner3Url));
                        startActivity(intent);
                    }
                });
                banner3Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            G.sZaltelio.counter(G.context, "banner3Image", null);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(banner3Url));
                        startActivity(intent);
                    }
                });

            } else {
                banner3Button.setEnabled(false);
                banner3Image.setEnabled(false);
            }

        } else {
            banner3Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Small helper for sizing the price grid before any view exists.
     */
    public static class Utility {

        /**
         * Divides the screen width in dp by 180: for example 1080 px at density 3 is 360 dp,
         * giving 2 columns, and a 600 dp screen gives 3. Only a result of exactly 1 is changed, to
         * 2.
         */
        public static int calculateNoOfColumns(Context context) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int noOfColumns = (int) ((displayMetrics.widthPixels / displayMetrics.density) / 180);
            if (noOfColumns == 1) {
                noOfColumns = 2;
            }
            return noOfColumns;
        }
    }

    /**
     * Focuses editText and asks the input method with SHOW_FORCED through toggleSoftInput; being a
     * toggle, the call can close the keyboard if it is already open.
     */
    public void showkeyboard(EditText editText) {
        editText.requestFocus();
        editText.performClick();
        InputMethodManager imm = (InputMethodManager) G.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Moves the view down by its own height over 500 ms and holds it there with fillAfter; the
     * view stays VISIBLE and keeps its layout space.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    // slide the view from below itself to the current position
    public void slideUp(View view) {
        // Made visible before the animation starts, so a hidden view slides in rather than staying
        // invisible; fillAfter holds the end position.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);


        view.startAnimation(animate);
    }

    /**
     * 200 ms after a reload, hides the full-screen loader and animates the first nine grid cells:
     * even positions slide through delayslide, odd positions with slideRightAnimation, and the
     * chart, alert and location rows fade in.
     */
    public void animaterecycler() {

        // The delay gives the grid time to lay out its new items, so findViewByPosition can return
        // their views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainLoadingView.setVisibility(View.GONE);
                mainLoadingLayout.setVisibility(View.GONE);
                mainRefreshImage.setVisibility(View.GONE);
                // Positions 0, 2, 4, 6 and 8; findViewByPosition returns null for a cell that is
                // not laid out, and such cells are skipped.
                for (int i = 0; i < 9; i = i + 2) {
                    delayslide(i);
                }
                for (int i = 1; i < 9; i = i + 2) {
                    View v = gridLayoutManager.findViewByPosition(i);
                    if (v != null) {
                        v.startAnimation(slideRightAnimation);
                    }
                }
                chartLayout.startAnimation(fadeInAnimation);
                alertLayout.startAnimation(fadeInAnimation);
                locationLayout.startAnimation(fadeInAnimation);
            }
        }, 200);

    }

    /**
     * Starts the shared slide-left animation, set to 1000 ms, on the cell at position i straight
     * away, provided that cell is laid out.
     */
    public void delayslide(int i) {
        View v = gridLayoutManager.findViewByPosition(i);
        if (v != null) {
            slideLeftAnimation.setDuration(1000);
            v.startAnimation(slideLeftAnimation);
        }

    }

    /**
     * Used after SnedPlus2: 500 ms later hides the full-screen loader and fades in the first nine
     * cells, even positions first and then odd, with the shared fade animation.
     */
    public void animaterecyclerchangedata() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainLoadingView.setVisibility(View.GONE);
                mainLoadingLayout.setVisibility(View.GONE);
                mainRefreshImage.setVisibility(View.GONE);
                for (int i = 0; i < 9; i = i + 2) {
                    View v = gridLayoutManager.findViewByPosition(i);
                    if (v != null) {
                        v.startAnimation(fadeInAnimation);
                    }
                }
                for (int i = 1; i < 9; i = i + 2) {
                    View v = gridLayoutManager.findViewByPosition(i);
                    if (v != null) {
                        v.startAnimation(fadeInAnimation);
                    }
                }
            }
        }, 500);

    }

    /**
     * Binds the toolbar, drawer, search field and refresh icon and wires their listeners. It reads
     * the token field, so Creatte loads the credentials before calling it; the token-gated drawer
     * items test that field, which onResume and logoutdialog keep current.
     */
    public void initilizeMenu() {
        toolbar = (Toolbar) findViewById(R.id.tool_mainactivity);
        menubtn = (LinearLayout) findViewById(R.id.menubtn);
        favoritemenu = (LinearLayout) findViewById(R.id.favoritemenu);
        favoritemenuimg = (ImageView) findViewById(R.id.favoritemenuimg);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        refreshPageImage = (ImageView)findViewById(R.id.refresh_page);
        home = (LinearLayout) findViewById(R.id.home);
        menuImage = (ImageView)findViewById(R.id.imgmenu);
        favorite = (LinearLayout) findViewById(R.id.favorite);
        location = (LinearLayout) findViewById(R.id.location);
        contact = (LinearLayout) findViewById(R.id.contact);
        about = (LinearLayout) findViewById(R.id.about);
        logout = (LinearLayout) findViewById(R.id.logout);
        searchEditText = (EditText)findViewById(R.id.edt_search);
        titleLayout = (LinearLayout)findViewById(R.id.layout_title);
        closeSearchImage = (ImageView)findViewById(R.id.img_closeSearch);
        // The search field uses the light Farsi font from assets, the same one initilizeView gives
        // the post body.
        searchEditText.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsilight.ttf"));
        titleLayout.setVisibility(View.VISIBLE);
        closeSearchImage.setVisibility(View.GONE);
        searchEditText.setVisibility(View.GONE);

        logoutText = (Farsi) findViewById(R.id.logouttext);
        // With a stored token the drawer offers logout, otherwise registration and login; onResume
        // and logoutdialog change this text later.
        if (!"".equals(token)) {
            logoutText.setText("خروج از حساب کاربری");
        } else {
            logoutText.setText("ثبت نام/ ورود");
        }
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer opens and closes on the right edge, so every open and close call here
                // uses Gravity.RIGHT.
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        menubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);

            }
        });
        // Enters search mode: the title gives way to the search field, and the chart, location,
        // banner, article, exchange and stat blocks are hidden so that the grid moves up;
        // favoritemenuimg below does the same.
        favoritemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLayout.setVisibility(View.GONE);
                searchEditText.setVisibility(View.VISIBLE);
                closeSearchImage.setVisibility(View.VISIBLE);
                chartLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
                banner1Layout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.GONE);
                banner3Layout.setVisibility(View.GONE);
                articleLayout.setVisibility(View.GONE);
                locationBourseCard.setVisibility(View.GONE);
                statBoxCard.setVisibility(View.GONE);
                searchMode=true;
                // Forces the keyboard open on the search field so the user can type at once.
                showkeyboard(searchEditText);

            }
        });
        // Refresh: notes the scroll position, redraws from the cache at once, spins the icon, then
        // after one second reloads through SnedPlus with the stored title when logged in, or
        // AddValuesToBARENTRY otherwise. Offline, the icon is enabled again and nothing loads.
        refreshPageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPageImage.setEnabled(false);
                savedScrollY = scrollY;
                SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                final String login = prefs.getString("textlogin", "");
                final String token = prefs.getString("token", "");
                // The stored main title is the last item tapped in the grid, so a refresh reloads
                // around that price.
                final String title = prefs.getString("main", "");
                if (isNetworkConnected()){
                    if (!"".equals(token)){
                        // The logged-in path also re-applies the cached article and stat boxes
                        // before the reload.
                        CacheBaner();
                        ShowPriceAndMainPrice();
                        refreshPageImage.startAnimation(rotateAnimation);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SnedPlus(title, token, login);
                            }
                        },1000);
                    }
                    else {
                        ShowPriceAndMainPrice();
                        refreshPageImage.startAnimation(rotateAnimation);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AddValuesToBARENTRY();
                            }
                        },1000);
                    }
                }
                else {
                    refreshPageImage.setEnabled(true);
                    G.toast("اتصال اینترنت را بررسی کنید");
                }
            }
        });
        // Filters on every change of the query: non-empty text runs SerachPrice, and empty text
        // restores the full list from allPriceItems.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length()>0){
                    SerachPrice(charSequence.toString());
                }
                if (charSequence.toString().length()==0){
                    priceItems.clear();
                    priceItems.addAll(allPriceItems);
                    priceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        favoritemenuimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleLayout.setVisibility(View.GONE);
                searchEditText.setVisibility(View.VISIBLE);
                closeSearchImage.setVisibility(View.VISIBLE);
                chartLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
                banner1Layout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.GONE);
                banner3Layout.setVisibility(View.GONE);
                articleLayout.setVisibility(View.GONE);
                locationBourseCard.setVisibility(View.GONE);
                statBoxCard.setVisibility(View.GONE);
                searchMode=true;

                showkeyboard(searchEditText);
            }
        });
        // Closing search also clears searchMode, so the back button leaves the screen again.
        closeSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseSearch();
                searchMode = false;
            }
        });
        // Tests the token field rather than the preferences; Creatte, onResume and logoutdialog
        // keep that field current.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (token.equals("")){
                    G.toast("جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید");
                    intent = new Intent(G.context, LoginPage.class);
                }
                else {
                    intent = new Intent(G.context, Favorite.class);
                }
                startActivity(intent);
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (token.equals("")){
                    G.toast("جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید");
                    intent = new Intent(G.context, LoginPage.class);
                }
                else {
                    intent = new Intent(G.context, Location_Bourse.class);
                }
                startActivity(intent);
            }
        });
        // The home card opens the exchange finder through the drawer's location item.
        locationBourseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                location.performClick();
            }
        });
        // The contact item goes through setContactus, which starts the e-mail chooser.
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setContactus();
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.context, About_Us.class);
                startActivity(intent);
            }
        });
        // Logged in, the item asks for confirmation before logging out; logged out, it goes
        // straight to LoginPage. The token is read from the preferences at tap time.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                String token = prefs.getString("token", "");
                if (!"".equals(token)) {
                    logoutdialog();
                } else {
                    Intent intent = new Intent(G.context, LoginPage.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the screen once the service addresses are settled: views, logo, stored credentials,
     * an empty chart, the drawer, a counter event, then the cached data; it then chooses the load
     * path by connectivity. initilizeView must come first and initilizeMenu before
     * ShowPriceAndMainPrice, which uses the refresh icon bound there.
     */
    private void Creatte() {
        initilizeView();
        // showlogo starts fadeInAnimation, which initilizeView has just loaded.
        showlogo();
        SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
        loginText = prefs.getString("textlogin", "");
        token = prefs.getString("token", "");
        mainTitle = prefs.getString("main", "");
        // Runs with the empty lists from initilizeView, so the chart gets its styling and an empty
        // data set before any reply arrives.
        setupChart();
        initilizeMenu();
// Records a visit to this screen; both callbacks are empty, so success and failure are treated
// alike.
G.sZaltelio.counter(G.context, "Main", new ZaltelioListener<String>() {
    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onFailure(Exception e) {

    }
});
        // Fills the screen from the cache before any network step, so the last known prices show
        // at once.
        ShowPriceAndMainPrice();
        refreshPageImage.startAnimation(rotateAnimation);
        if (isNetworkConnected()) {
            // Online, the cached article and stat boxes are re-applied right away as well.
            CacheBaner();
            // The request is posted 2 seconds later. A stored token selects CheckPhp, otherwise
            // AddValuesToBARENTRY is used.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!"".equals(token)){
                        CheckPhp(loginText, token, mainTitle);
                    }
                    else {
                        AddValuesToBARENTRY();
                    }
                }
            },2000);
        } else {
            // Offline, the spin stops. With a cache, the screen is drawn from it again; without
            // one, the full-screen retry appears and repeats the same token check when tapped
            // online.
            rotateAnimation.cancel();
            if (!G.prefs.getString("CacheData","").equals("")){
                ShowPriceAndMainPrice();
            }
            else {
                mainLoadingView.setVisibility(View.GONE);
                mainLoadingLayout.setVisibility(View.VISIBLE);
                mainRefreshImage.setVisibility(View.VISIBLE);
                mainRefreshImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkConnected()) {
                            mainLoadingView.setVisibility(View.VISIBLE);
                            mainLoadingLayout.setVisibility(View.VISIBLE);
                            mainRefreshImage.setVisibility(View.GONE);
                            if (!"".equals(token)){
                                CheckPhp(loginText, token, mainTitle);
                            }
                            else {
                                AddValuesToBARENTRY();
                            }
                        } else {
                            G.toast("اتصال اینترنت را بررسی کنید");
                            mainLoadingView.setVisibility(View.GONE);
                            mainLoadingLayout.setVisibility(View.VISIBLE);
                            mainRefreshImage.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // This toast is shown in both offline cases, with or without a cache.
            G.toast("اتصال اینترنت را بررسی کنید");
        }
    }

    /**
     * Fills the screen from CacheData without a network call: header texts, chart visibility,
     * chart points, grid items and converter lists, then scrolls to the top. An empty or broken
     * cache throws JSONException before the lists are cleared, so the screen keeps what it had.
     */
    public void ShowPriceAndMainPrice(){
        // The refresh icon is enabled here as well, on every call, before the cache is read.
        refreshPageImage.setEnabled(true);
        priceText.setText(G.prefs.getString("PriceCache",""));
        titlePriceText.setText(G.prefs.getString("NameCache",""));
        titleShowintopText.setText(G.prefs.getString("title3",""));
        // Chart visibility comes from the flag the last live reply stored; it defaults to hidden
        // when none is stored yet.
        if ( G.prefs.getBoolean("chartIsVisible",false)){
            chart.setVisibility(View.VISIBLE);
        }
        else {
            chart.setVisibility(View.GONE);
        }
        try {
            JSONObject jsonObject = new JSONObject(G.prefs.getString("CacheData",""));
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray priceArray = data.getJSONArray("prices");
            JSONArray mainPices = data.getJSONArray("mainPrices");
            chartEntries.clear();
            xLabels.clear();
            prices.clear();
            priceValues.clear();
            priceNames.clear();
            // Same window as the live loaders: with 30 cached entries, indices 29 down to 20
            // become ten points.
            for (int i = 29; i >= mainPices.length()-10; i--) {
                String priceangle = mainPices.getJSONObject(i).getString("price");
                priceangle = priceangle.replace("ریال","");
                priceangle = priceangle.replace(",","");
                prices.add(Float.parseFloat(G.arabicToDecimal(priceangle)));
                xLabels.add("January");
            }
            for (int i = prices.size() - 1, index = 0; i >= 0; i--, index++) {
                chartEntries.add(new BarEntry(prices.get(i), index));
            }

            setupChart();
            priceItems.clear();
            for (int i = 0; i < priceArray.length(); i++) {

                JSONObject price = priceArray.getJSONObject(i);
                boolean isHidden = price.getBoolean("isHidden");
                if (!isHidden) {
                    // Cached items are built with showintop false and empty title1 to title3,
                    // unlike the items a live load builds.
                    priceItems.add(new Item_pricetitle("0" + i, price.getString("title"), price.getString("price"), ""
                            , price.getString("name"), price.getString("type"), false, ""
                            , "", "", false));
                }

                String a = price.getString("price");
                a = a.replace(",","");
                a = a.replace("ریال","");
                if (price.getString("type").equals("1")) {
                    priceValues.add(Integer.parseInt(G.arabicToDecimal(a).trim()));
                    priceNames.add(price.getString("name"));
                }
            }
            // allPriceItems is rebuilt from the cached grid so that search works before the first
            // live reply.
            allPriceItems.clear();
            allPriceItems.addAll(priceItems);
            priceAdapter.notifyDataSetChanged();
            // The scroll to the top happens here; the live loaders scroll back down by
            // savedScrollY once their reply arrives.
            scrollView.smoothScrollTo(0,0);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LOG",e.getMessage());
        }

    }

    /**
     * Logged-in load: sends the stored login and token with the selected title, then rebuilds the
     * screen as AddValuesToBARENTRY does. It differs in that the chart stays hidden unless the
     * reply enables it, a null showStatBox is allowed, the chart gets a new LineData over the
     * existing dataSet, the grid animates in and item taps reload through SnedPlus2.
     */
    public void SnedPlus(final String title, final String token, final String login) {
        ApiMethods api = RetrofitFactory.getInstance(G.prefs.getString("homePageWebservice","")).create(ApiMethods.class);
                api.getData(G.getAndroidId(), G.codefirst(), login, token, title, "12", "1", android.os.Build.VERSION.SDK_INT+"", android.os.Build.MODEL+"", "playstore",G.prefs.getString("fcm_token","")).enqueue(new Callback<Response>() {
                    @Override
                    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                        loadFrame.setVisibility(View.GONE);
                        frameLoadingView.setVisibility(View.GONE);
                        rotateAnimation.cancel();
                        refreshPageImage.setEnabled(true);
                        priceItems.clear();
                        allPriceItems.clear();
                        prices.clear();
                        chartEntries.clear();
                        // The chart is hidden first; only a reply with chartIsVisible set shows it
                        // again.
                        chart.setVisibility(View.GONE);
                        chart.clear();
                        if (response.body() != null) {
                            if (response.body().response.showDialog){
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        customDialog.CustomDialogShow(MainActivity.this,response.body().response.message,response.body().response.positiveBtn,response.body().response.negativeBtn,response.body().response.positiveBtnUrl,response.body().response.dialogImage,response.body().response.canDismiss);
                                    }
                                },2000);
                            }
                            // A null showStatBox skips the block and leaves the stat box as it
                            // was.
                            if (response.body().showStatBox!=null) {
                                if (response.body().showStatBox.equals("true")) {
                                    statBoxVisible = true;
                                    statBoxCard.setVisibility(View.VISIBLE);
                                    statTitle1.setText(response.body().title1);
                                    statText1.setText(response.body().txt1);
                                    statText2.setText(response.body().txt2);
                                    statTitle2.setText(response.body().title2);
                                    statText3.setText(response.body().txt3);
                                    statTitle3.setText(response.body().title3);
                                } else if (response.body().showStatBox.equals("false")) {
                                    statBoxCard.setVisibility(View.GONE);
                                }
                            }
                            if (response.body().chartIsVisible){
                                chartVisible = true;
                                G.prefs.edit().putBoolean("chartIsVisible",true).apply();
                                chart.setVisibility(View.VISIBLE);
                            }
                            else {
                                chartVisible = false;
                                G.prefs.edit().putBoolean("chartIsVisible",false).apply();
                                chart.setVisibility(View.GONE);
                            }

                            banerImage(response.body().bannerUrl, response.body().bannerImage, response.body().banner2Url, response.body().banner2Image, response.body().banner3Url, response.body().banner3Image);

                            if (response.body().postBoxVisible.equals("true")){
                                articleVisible = true;
                                showArticle(response.body().adsText,response.body().adsTextButton,response.body().magTitle,response.body().postTitle,response.body().postBody,response.body().postImage,response.body().postReadMoreTitle,response.body().adsPageUrl,response.body().postUrl);
                            }
                            else if (response.body().postBoxVisible.equals("false")){
                                articleLayout.setVisibility(View.GONE);
                            }

                            prices.clear();
                            xLabels.clear();
                            for (int i = 29; response.body().data.mainPrices.size() - 10 <= i; i--) {
                                String priceangle = response.body().data.mainPrices.get(i).price;
                                priceangle = priceangle.replace("ریال", "").replace(",", "");
                                prices.add(Float.parseFloat(G.arabicToDecimal(priceangle)));
                                xLabels.add("January");
                            }
                            for (int i = prices.size() - 1, index = 0; i >= 0; i--, index++) {
                                chartEntries.add(new BarEntry(prices.get(i), index));
                            }


                            // Pairs the labels with the dataSet that setupChart built over
                            // chartEntries; setupChart itself is not called here.
                            lineData = new LineData(xLabels, dataSet);
                            chart.animateY(2000);
                            chart.animateX(2000);
                            chart.zoom(0, 0, 0, 0);
                            chart.zoom(2, 0, 2, 0);
                            chart.setScaleX(0);
                            chart.setScaleX(1);
                            chart.moveViewToX(2);
                            chart.setData(lineData);
                            priceValues.clear();
                            priceNames.clear();
                            allNames.clear();
                            for (int i = 0; i < response.body().data.prices.size(); i++) {
                                if (!response.body().data.prices.get(i).isHidden) {
                                    priceItems.add(new Item_pricetitle("0" + i, response.body().data.prices.get(i).title, response.body().data.prices.get(i).price,
                                            "", response.body().data.prices.get(i).name,
                                            response.body().data.prices.get(i).type, response.body().data.prices.get(i).showintop
                                            , response.body().data.prices.get(i).title1, response.body().data.prices.get(i).title2, response.body().data.prices.get(i).title3, response.body().data.prices.get(i).isHidden));
                                }
                                allNames.add(response.body().data.prices.get(i).name);
                                String a = response.body().data.prices.get(i).price.replace(",", "").replace("ریال", "");
                                if (response.body().data.prices.get(i).type.equals("1")) {
                                    priceValues.add(Integer.parseInt(G.arabicToDecimal(a).trim()));
                                    priceNames.add(response.body().data.prices.get(i).name);
                                }
                                if (response.body().data.prices.get(i).showintop) {
                                    topPriceName = response.body().data.prices.get(i).title1;
                                    G.prefs.edit().putString("NameCache",topPriceName).apply();
                                    G.prefs.edit().putString("PriceCache",response.body().data.prices.get(i).title2).apply();
                                    G.prefs.edit().putString("title3",(response.body().data.prices.get(i).title3)).apply();
                                    titlePriceText.setText(topPriceName);
                                    priceText.setText(response.body().data.prices.get(i).title2);
                                    titleShowintopText.setText(response.body().data.prices.get(i).title3);
                                }
                            }
                            // The load frame is hidden again after 500 ms, in addition to the hide
                            // at the top of this callback.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadFrame.setVisibility(View.GONE);
                                    frameLoadingView.setVisibility(View.GONE);
                                }
                            }, 500);
                            allPriceItems.clear();
                            allPriceItems.addAll(priceItems);
                            priceAdapter.notifyDataSetChanged();
                            // animaterecycler waits 200 ms before animating the first nine cells.
                            animaterecycler();
                            // Both runnables are posted with the same 1000 ms delay, and the
                            // handler runs them in posting order, so the second one, which jumps
                            // to scrollY, decides the final position.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollBy(0,savedScrollY-100);
                                }
                            },1000);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.setSmoothScrollingEnabled(true);
                                    scrollView.smoothScrollTo(0, scrollY);
                                    scrollView.scrollTo(0,scrollY);
                                }
                            },1000);

                            // Here a tap also stores the tapped name and price as the cached
                            // header, then reloads around the item through SnedPlus2.
                            priceAdapter.onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Item_pricetitle obj = (Item_pricetitle) view.getTag();
                                    SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                                    String login = prefs.getString("textlogin", "");
                                    String token = prefs.getString("token", "");
                                    if (token.equals("")){
                                        G.toast("جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید");
                                        Intent intent = new Intent(G.context, LoginPage.class);
                                        startActivity(intent);
                                    }
                                    else {
                                        titlePriceText.setText(obj.getName());
                                        G.prefs.edit().putString("NameCache",obj.getName()).apply();
                                        G.prefs.edit().putString("PriceCache",obj.getPrice()).apply();
                                        loadFrame.getBackground().setAlpha(80);
                                        loadFrame.setVisibility(View.VISIBLE);
                                        frameLoadingView.setVisibility(View.VISIBLE);
                                        priceItems.clear();
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("main", obj.getTitle());
                                        editor.putString("nametitle", obj.getName());
                                        editor.apply();
                                        chartEntries.clear();
                                        chart.clear();
                                        selectedTitle = obj.getTitle();
                                        CloseSearch();
                                        SnedPlus2(selectedTitle, token, login);
                                    }
                                }
                            };
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body());
                            G.prefs.edit().putString("CacheData",json).apply();
                            priceAdapter.onClickListenerView = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Item_pricetitle obj = (Item_pricetitle) v.getTag();
                                    SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                                    String token = prefs.getString("token", "");
                                    if (token.equals("")){
                                        G.toast("جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید");
                                        Intent intent = new Intent(G.context, LoginPage.class);
                                        startActivity(intent);
                                    }
                                    else {
                                        CloseSearch();
                                        userrequest(obj.getTitle(),obj.getName());
                                    }
                                }
                            };
                        } else {
                            // No body: the full-screen retry calls SnedPlus again with the same
                            // arguments, and a tap while offline does nothing.
                            priceAdapter.notifyDataSetChanged();
                            G.toast("خطا دربارگزاری");
                            mainLoadingLayout.setVisibility(View.VISIBLE);
                            mainLoadingView.setVisibility(View.GONE);
                            mainRefreshImage.setVisibility(View.VISIBLE);
                            mainRefreshImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isNetworkConnected()) {
                                        mainLoadingLayout.setVisibility(View.VISIBLE);
                                        mainLoadingView.setVisibility(View.VISIBLE);
                                        mainRefreshImage.setVisibility(View.GONE);
                                        SnedPlus(title, token, login);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<Response> call, Throwable t) {
                        // Network failure: the refresh icon is enabled again, the spin stops and
                        // the icon's listener becomes a retry of this call with the same title,
                        // token and login.
                        refreshPageImage.setEnabled(true);
                        rotateAnimation.cancel();
                        G.toast("خطا در اتصال به اینترنت");
                        refreshPageImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isNetworkConnected()){
                                    SnedPlus(title, token, login);
                                    refreshPageImage.startAnimation(rotateAnimation);
                                }
                                else {
                                    G.toast("اتصال اینترنت را بررسی کنید");
                                }
                            }
                        });

                    }
                });
    }
    /**
     * Reload after a grid tap, sending the same request as SnedPlus. It puts every price in the
     * grid, hidden ones included, sets the header price from mainPrices index 29, lets the
     * showintop item's isHidden flag decide the chart's visibility, fades the cells in and jumps
     * to the top. It does not clear chartEntries itself; the tap handlers clear it before calling.
     */
    public void SnedPlus2(final String title, final String token, final String login) {
        ApiMethods api = RetrofitFactory.getInstance(G.prefs.getString("homePageWebservice","")).create(ApiMethods.class);
                api.getData(G.getAndroidId(), G.codefirst(), login, token, title, "12", "1", android.os.Build.VERSION.SDK_INT+"", android.os.Build.MODEL+"", "playstore",G.prefs.getString("fcm_token","")).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if (response.body() != null) {
                    if (response.body().response.showDialog){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customDialog.CustomDialogShow(MainActivity.this,response.body().response.message,response.body().response.positiveBtn,response.body().response.negativeBtn,response.body().response.positiveBtnUrl,response.body().response.dialogImage,response.body().response.canDismiss);
                            }
                        },2000);
                    }
                    // Same stat-box handling as statBox, done inline.
                    if (response.body().showStatBox.equals("true")) {
                        statBoxVisible = true;
                        statBoxCard.setVisibility(View.VISIBLE);
                        statTitle1.setText(response.body().title1);
                        statText1.setText(response.body().txt1);
                        statText2.setText(response.body().txt2);
                        statTitle2.setText(response.body().title2);
                        statText3.setText(response.body().txt3);
                        statTitle3.setText(response.body().title3);

                    } else if (response.body().showStatBox.equals("false")) {
                        statBoxCard.setVisibility(View.GONE);

                    }
                    banerImage(response.body().bannerUrl, response.body().bannerImage, response.body().banner2Url, response.body().banner2Image, response.body().banner3Url, response.body().banner3Image);

                    // Same article handling as showArticle, done inline.
                    if (response.body().postBoxVisible.equals("true")){
                        articleVisible = true;
                        articleLayout.setVisibility(View.VISIBLE);
                        adsText.setText(response.body().adsText);
                        adsButtonText.setText(response.body().adsTextButton);
                        magTitleText.setText(response.body().magTitle);
                        postTitleText.setText(response.body().postTitle);
                        postBodyText.setText(response.body().postBody);
                        Picasso.with(G.context).load(response.body().postImage).into(postImage);
                        readMoreText.setText(response.body().postReadMoreTitle);
                        if (!response.body().adsPageUrl.equals("")){
                            adsButtonText.setEnabled(true);
                            AdsClick(response.body().adsPageUrl,response.body().adsText);
                        }
                        else {
                            adsButtonText.setEnabled(false);
                        }
                        if (!response.body().postUrl.equals("")){
                            readMoreText.setEnabled(true);
                            ArticleClick(response.body().postTitle,response.body().postUrl);
                        }
                        else {
                            readMoreText.setEnabled(false);
                        }

                    }
                    else if (response.body().postBoxVisible.equals("false")){
                        articleLayout.setVisibility(View.GONE);
                    }
                    priceItems.clear();
                    prices.clear();
                    xLabels.clear();
                    // Same ten-point window: indices 29 down to size minus 10.
                    for (int i = 29; response.body().data.mainPrices.size() - 10 <= i; i--) {
                        String priceangle = response.body().data.mainPrices.get(i).price;
                        priceangle = priceangle.replace("ریال", "").replace(",", "");
                        prices.add(Float.parseFloat(G.arabicToDecimal(priceangle)));
                        xLabels.add("January");
                    }
                    for (int i = prices.size() - 1, index = 0; i >= 0; i--, index++) {
                        chartEntries.add(new BarEntry(prices.get(i), index));
                    }
                    // Index 29 of mainPrices fills the header price first; a showintop item below
                    // replaces it with its own title2.
                    priceText.setText(response.body().data.mainPrices.get(29).price);
                    lineData = new LineData(xLabels, dataSet);
                    chart.setData(lineData);
                    chart.animateY(1000);
                    chart.animateX(1000);
                    // Zooms 1.5 times along x here, against 2 in setupChart and SnedPlus.
                    chart.zoom(1.5f, 0, 1.5f, 0);
                    chart.moveViewToX(2);
                    priceValues.clear();
                    priceNames.clear();
                    allNames.clear();
                    // No isHidden test in this loop, so every price goes into the grid.
                    for (int i = 0; i < response.body().data.prices.size(); i++) {
                        priceItems.add(new Item_pricetitle("0" + i, response.body().data.prices.get(i).title, response.body().data.prices.get(i).price,
                                "", response.body().data.prices.get(i).name,
                                response.body().data.prices.get(i).type, response.body().data.prices.get(i).showintop
                                , response.body().data.prices.get(i).title1, response.body().data.prices.get(i).title2, response.body().data.prices.get(i).title3, response.body().data.prices.get(i).isHidden));
                        allNames.add(response.body().data.prices.get(i).name);
                        String a = response.body().data.prices.get(i).price.replace(",", "").replace("ریال", "");
                        if (response.body().data.prices.get(i).type.equals("1")) {
                            priceValues.add(Integer.parseInt(G.arabicToDecimal(a).trim()));
                            priceNames.add(response.body().data.prices.get(i).name);
                        }
                        if (response.body().data.prices.get(i).showintop) {
                            topPriceName = response.body().data.prices.get(i).title1;
                            G.prefs.edit().putString("NameCache",topPriceName).apply();
                            G.prefs.edit().putString("PriceCache",response.body().data.prices.get(i).title2).apply();
                            G.prefs.edit().putString("title3",(response.body().data.prices.get(i).title3)).apply();
                            titlePriceText.setText(topPriceName);
                            priceText.setText(response.body().data.prices.get(i).title2);
                            titleShowintopText.setText(response.body().data.prices.get(i).title3);
                            // The showintop item's isHidden flag decides the chart: set hides it,
                            // unset shows it, and a flag string is written through G.prefs in both
                            // branches.
                            if (response.body().data.prices.get(i).isHidden){
                                G.prefs.edit().putString("isHiden","true").apply();
                                chart.setVisibility(View.GONE);
                            }
                            else {
                                G.prefs.edit().putString("isHidden","true").apply();
                                chart.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadFrame.setVisibility(View.GONE);
                            frameLoadingView.setVisibility(View.GONE);
                        }
                    }, 1000);
                    allPriceItems.clear();
                    allPriceItems.addAll(priceItems);
                    priceAdapter.notifyDataSetChanged();
                    animaterecyclerchangedata();
                    // scrollTo jumps straight to the top without a smooth animation.
                    scrollView.scrollTo(0,0);


                    Gson gson = new Gson();
                    String json = gson.toJson(response.body());
                    G.prefs.edit().putString("CacheData",json).apply();
                    priceAdapter.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Item_pricetitle obj = (Item_pricetitle) view.getTag();
                            titlePriceText.setText(obj.getName());
                            SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                            String login = prefs.getString("textlogin", "");
                            String token = prefs.getString("token", "");
                            if (token.equals("")){
                                G.toast("جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید");
                                Intent intent = new Intent(G.context, LoginPage.class);
                                startActivity(intent);
                            }
                            else {
                                loadFrame.getBackground().setAlpha(80);
                                loadFrame.setVisibility(View.VISIBLE);
                                frameLoadingView.setVisibility(View.VISIBLE);
                                priceItems.clear();
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("main", obj.getTitle());
                                editor.putString("nametitle", obj.getName());
                                editor.apply();
                                chartEntries.clear();
                                chart.clear();
                                selectedTitle = obj.getTitle();
                                CloseSearch();

                                SnedPlus2(selectedTitle, token, login);

                            }
                        }
                    };
                    priceAdapter.onClickListenerView = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Item_pricetitle obj = (Item_pricetitle) v.getTag();
                            SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                            String token = prefs.getString("token", "");
                            if (token.equals("")){
                                G.toast("جهت استفاده از امکانات اپلیکیشن ابتدا ثبت نام کنید");
                                Intent intent = new Intent(G.context, LoginPage.class);
                                startActivity(intent);
                            }
                            else {
                                CloseSearch();
                                userrequest(obj.getTitle(),obj.getName());

                            }
                        }
                    };
                } else {
                    // A reply without a body is shown as a failed load, with its retry.
                    onFailure(call, null);
                }
            }

            // Credentials are read again when the failure happens. The retry reloads
            // selectedTitle, which was set by the last item tap.
            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                String login = prefs.getString("textlogin", "");
                String token = prefs.getString("token", "");
                    // The full-screen loader switches to its retry icon; offline taps on it only
                    // show a toast.
                    G.toast("خطا دربارگزاری");
                    mainLoadingLayout.setVisibility(View.VISIBLE);
                    mainLoadingView.setVisibility(View.GONE);
                    mainRefreshImage.setVisibility(View.VISIBLE);
                    mainRefreshImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isNetworkConnected()){
                                mainLoadingLayout.setVisibility(View.VISIBLE);
                                mainLoadingView.setVisibility(View.VISIBLE);
                                mainRefreshImage.setVisibility(View.GONE);
                                // Search is closed before the retry so the reloaded grid is shown
                                // unfiltered.
                                CloseSearch();
                                SnedPlus2(selectedTitle, token, login);
                            }
                            else {
                                G.toast("اتصال اینترنت را بررسی کیند");
                            }
                        }
                    });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back leaves search mode first; only outside search does it close the screen.
        if (searchMode){
            CloseSearch();
            searchMode=false;
        }
        else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Re-reads the credentials each time the screen comes back, so a login made on LoginPage
        // takes effect for the token-gated drawer items. When G.register equals 1 the logout text
        // is switched and the drawer closed, and G.register is set back to 0 so this happens once.
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
        loginText = prefs.getString("textlogin", "");
        token = prefs.getString("token", "");
        mainTitle = prefs.getString("main", "");
        if (G.register == 1) {
            logoutText.setText("خروج از حساب کاربری");
            G.register = 0;
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    /**
     * Rebuilds priceItems from the items of allPriceItems whose name starts with query; the match
     * is case-sensitive, so "Do" keeps "Dollar" but not "dollar". Matches get new ids from their
     * position in allPriceItems and lose showintop and title1 to title3.
     */
    private void SerachPrice(final String query){

        // The grid's list is filtered on the UI thread (called from it, runOnUiThread runs at
        // once), before the adapter is told of the change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                priceItems.clear();
                for (int i= 0; i< allPriceItems.size();i++){
                    if (allPriceItems.get(i).name.startsWith(query)){
                        priceItems.add(new Item_pricetitle(i+"", allPriceItems.get(i).title, allPriceItems.get(i).price, ""
                                , allPriceItems.get(i).name, allPriceItems.get(i).type, false, ""
                                , "", "", false));
                    }
                }
            }
        });
        // runanimate sets the grid's layout animation before the adapter is notified of the
        // filtered list.
        runanimate();
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new gray LineDataSet over chartEntries and xLabels, hides all axis labels, lines,
     * grids and the legend, turns off zooming, sets the data and starts two-second animations.
     * Callers fill chartEntries and xLabels first; with empty lists, as in Creatte, the chart is
     * set up with no points.
     */
    public void setupChart() {
        dataSet = new LineDataSet(chartEntries, "");
        dataSet.setValueTextSize(6f);
        dataSet.setValueTextColor(getResources().getColor(R.color.gray));
        dataSet.setColor(getResources().getColor(R.color.gray));
        dataSet.setCircleSize(4f);
        dataSet.setCircleColor(getResources().getColor(R.color.gray));

        // setCircleColors and setColors take colour resource ids with a context, while setColor
        // and setCircleColor above take colours already resolved through getResources.
        dataSet.setCircleColors(new int[]{R.color.gray}, G.context);

        dataSet.setDrawCircleHole(false);

        chart.setDescription("");
        lineData = new LineData(xLabels, dataSet);
        dataSet.setColors(new int[]{R.color.gray}, G.context);
        chart.setDescriptionColor(getResources().getColor(R.color.colorwhite));
        dataSet.setDrawValues(true);
        dataSet.setLineWidth(2f);
        dataSet.setDrawCubic(true);
        dataSet.setFillColor(R.color.gray);
        dataSet.setDrawCircles(true);

        // The left and right axes draw only their zero lines; labels, axis lines and grid lines
        // are off on every axis.
        leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setXOffset(20.0f);


        rightAxis = chart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(true);

        xAxis = chart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);

        // Pinch zoom and scaling are off, so the user cannot change the zoom set below.
        chart.setPinchZoom(false);
        chart.setScaleXEnabled(false);
        chart.setScaleEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.setData(lineData);
        chart.animateY(50);
        chart.animateY(2000);
        chart.animateX(2000);
        chart.zoom(0, 0, 0, 0);
        chart.zoom(2, 0, 2, 0);
        chart.setScaleX(0);
        chart.setScaleX(1);
        chart.moveViewToX(2);
        // The selection listener is empty, so selecting a point triggers nothing in this screen.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    /**
     * Shows the article box with the given texts and image. A non-empty ad link wires the ad
     * button through AdsClick and a non-empty post link wires read-more and the card through
     * ArticleClick; an empty link disables the matching control. The links are compared with
     * equals, so they must not be null.
     */
    public void showArticle(String admsText,String adsBtnText,String magTitle,String postTitle,String postBody,String postImage,String readMoreTitle,String adsLink,String postLink){
        articleVisible = true;
        articleLayout.setVisibility(View.VISIBLE);
        adsText.setText(admsText);
        adsButtonText.setText(adsBtnText);
        magTitleText.setText(magTitle);
        postTitleText.setText(postTitle);
        postBodyText.setText(postBody);
        Picasso.with(G.context).load(postImage).into(this.postImage);
        readMoreText.setText(readMoreTitle);
        if (!adsLink.equals("")){
            adsButtonText.setEnabled(true);
            AdsClick(adsLink,admsText);
        }
        else {
            adsButtonText.setEnabled(false);
        }
        if (!postLink.equals("")){
            readMoreText.setEnabled(true);
            ArticleClick(postTitle,postLink);
        }
        else {
            readMoreText.setEnabled(false);
        }
    }

    /**
     * Returns true whenever an active network is reported; it does not check isConnected or
     * whether the server can be reached.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Shows the stat box and puts each argument in its view; the parameters come as title1, txt1,
     * txt2, title2, txt3, title3. statBoxVisible is set by the caller, not here.
     */
    public void statBox(String title1,String txt1,String txt2,String title2,String txt3,String title3){
        statBoxCard.setVisibility(View.VISIBLE);
        statTitle1.setText(title1);
        statText1.setText(txt1);
        statText2.setText(txt2);
        statTitle2.setText(title2);
        statText3.setText(txt3);
        statTitle3.setText(title3);
    }

    /**
     * Installs the fall-up layout animation on the grid; search calls it before the adapter is
     * notified.
     */
    public void runanimate(){
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(G.context, R.anim.layout_animation_fall_up);
        priceRecycler.setLayoutAnimation(controller);
    }

    /**
     * Opens ContentPrice for one price with its title and name; offline, only a toast is shown.
     */
    public void userrequest(String title ,String name){
        if (isNetworkConnected()){
            Intent intent = new Intent(G.context,ContentPrice.class);
            intent.putExtra("title",title);
            intent.putExtra("name",name);
            startActivity(intent);
        }
        else {
            G.toast("اتصال اینترنت را بررسی کنید");
        }

    }

    /**
     * Shows the logo in the home toolbar. It needs initilizeView to have loaded the fade animation.
     */
    public void showlogo() {
        ImageView logoImage = (ImageView) findViewById(R.id.imglogo);
        logoImage.setVisibility(View.VISIBLE);
        logoImage.startAnimation(fadeInAnimation);
    }

    /**
     * The drawer's contact item: the e-mail chooser, addressed to the app's contact address.
     */
    public void setContactus() {
        Location.sendEmail(this, getString(R.string.contact_email));
    }

    /**
     * The drawer's logout item when logged in. Yes ends the session on the server and clears the
     * stored credentials, so favourite and location lead to LoginPage again.
     */
    public void logoutdialog() {
        new AlertDialog.Builder(this)
                .setMessage("از حساب کاربری خارج می شوید؟")
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
                        ApiMethods api = RetrofitFactory.getInstance(G.prefs.getString("appWebservice", "")).create(ApiMethods.class);
                        // The logout call's result is ignored; the credentials are cleared right
                        // away, whether or not the call succeeds.
                        api.getLogout(G.getAndroidId(), G.codefirst(), prefs.getString("textlogin", ""), prefs.getString("token", "")).enqueue(new Callback<Response>() {
                            @Override
                            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                            }

                            @Override
                            public void onFailure(Call<Response> call, Throwable t) {
                            }
                        });
                        prefs.edit().putString("token", "").putString("textlogin", "").putString("main", "").apply();
                        // The token field is cleared too, so the drawer's favourite and location
                        // items see the logout without a reload.
                        token = "";
                        logoutText.setText("ثبت نام/ ورود");
                    }
                })
                .setNegativeButton("خیر", null)
                .show();
    }
}
