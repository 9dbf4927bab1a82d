/*
 * Shows the price history of one item whose code and display name arrive as the intent extras
 * "title" and "name". It fetches that item's prices from the web service, plots them as a line
 * chart and lists them in a RecyclerView. onCreate binds the views and reads the extras. It then
 * either starts the request behind a loading overlay or, when no network is reported, shows the
 * overlay with a refresh button that retries. ResponseDetail's callback fills chartEntries,
 * chartLabels and priceTitles, then calls setupChart and refreshes the adapter. A failed or
 * bodiless reply brings the overlay back with a retry button.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ixsarel.sarrafhamrah.Adapter.AdapterDetailprice;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.Item.Item_pricetitle;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.Farsi;
import com.ixsarel.sarrafhamrah.MyTextView.FarsiDinar;
import com.ixsarel.sarrafhamrah.R;
import com.ixsarel.sarrafhamrah.Retrofit.ApiMethods;
import com.ixsarel.sarrafhamrah.Retrofit.Response;
import com.ixsarel.sarrafhamrah.Retrofit.RetrofitFactory;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class ContentPrice extends Master {

    /**
     * chartEntries and chartLabels are filled in step, one label per entry at the same index, and
     * become the chart's data in setupChart.
     */
    ArrayList<Entry> chartEntries ;
    ArrayList<String> chartLabels;
    LineChart priceChart ;
    RecyclerView detailList ;
    String titleCode ;
    String displayName ;
    /**
     * priceTitles is the list the adapter was built with. It is only changed in place and then
     * announced with notifyDataSetChanged, so the adapter keeps seeing the same list.
     */
    final ArrayList<Item_pricetitle> priceTitles = new ArrayList<>();
    final AdapterDetailprice adapter = new AdapterDetailprice(R.layout.item_pricedetail , priceTitles);
    LinearLayoutManager layoutManager = new LinearLayoutManager(G.context);
    LineDataSet dataSet ;
    LineData lineData ;
    YAxis leftAxis ;
    YAxis rightAxis ;
    XAxis xAxis ;
    Farsi priceText ;
    Farsi titleText;
    RelativeLayout loadingLayout;
    ImageView refreshButton ;
    CircularProgressView progressView ;
    Toolbar toolbar ;
    LinearLayout backLayout ;
    ImageView backImage ;
    FarsiDinar titleView ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_price);

        G.sZaltelio.counter(G.context , "convertPrice" , null);

        // The order matters. initilizeView must find titleText before reciveID writes the display
        // name into it, and reciveID must set displayName before initilizeContent copies it into
        // the toolbar title.
        initilizeView();
        reciveID();
        initilizeContent();

        // The overlay is visible in both branches; they differ only in which child shows, the
        // spinner while loading or the refresh button when offline.
        if (isNetworkConnected()) {
            loadingLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
            ResponseDetail(titleCode);
        } else {
            G.toast("اتصال اینترنت را بررسی کنید");
            loadingLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            // A click retries only if a network is reported by then; otherwise it repeats the
            // toast and leaves the button showing. If the retried request fails, onFailure
            // replaces this listener with its own.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkConnected()) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.GONE);
                        ResponseDetail(titleCode);
                    } else {
                        G.toast("اتصال اینترنت را بررسی کنید");
                    }
                }
            });
        }
    }

    /**
     * Both the back layout and its image close the activity. The toolbar title shows displayName,
     * which is still null when the intent had no extras.
     */
    public void initilizeContent(){
        toolbar = findViewById(R.id.tool_content);
        backLayout = findViewById(R.id.contentback);
        backImage = findViewById(R.id.imgbackcontent);
        titleView = findViewById(R.id.contenttitle);


        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(displayName);
    }

    /**
     * Finds the content views, creates empty chart lists and attaches the adapter.
     * setHasFixedSize(true) tells the RecyclerView that its own size does not change with the
     * adapter's contents.
     */
    public void initilizeView() {
        priceChart = findViewById(R.id.chartdetail);
        detailList = findViewById(R.id.recycledetail);
        loadingLayout = findViewById (R.id.loadcontent) ;
        refreshButton = findViewById(R.id.refreshcontent);
        progressView = findViewById(R.id.loadingcontent) ;
        priceText = findViewById(R.id.pricecontent) ;
        titleText = findViewById(R.id.titlecontent) ;
        chartEntries = new ArrayList<>();
        chartLabels = new ArrayList<>();

        detailList.setLayoutManager(layoutManager);
        detailList.setHasFixedSize(true);
        detailList.setItemAnimator(new DefaultItemAnimator());
        detailList.setAdapter(adapter);
        priceTitles.clear();
        detailList.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks only that the system reports an active network, not that the network is connected or
     * reaches the service.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * With no extras, titleCode and displayName stay null, and the later request is sent with a
     * null code.
     */
    public void reciveID(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleCode = bundle.getString("title");
            displayName = bundle.getString("name") ;
            titleText.setText(displayName);
        }
    }

    /**
     * Called just before notifyDataSetChanged, so the layout pass that the refresh triggers plays
     * the fall-up animation on the new rows.
     */
    public void runanimate(){
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(G.context, R.anim.layout_animation_fall_up);
        detailList.setLayoutAnimation(animation);
    }

    /**
     * Sends the detail request for codeTitle with the device id, G.codefirst(), and the login text
     * and token saved in the "key" preferences. Both saved values default to empty strings when
     * nothing was saved. The base URL is read from G.prefs under "appWebservice". Retrofit
     * delivers enqueue callbacks on the Android main thread, so the callbacks can touch the views
     * directly.
     */
    public void ResponseDetail(final String codeTitle){

        final SharedPreferences prefs = getSharedPreferences("key", Context.MODE_PRIVATE);
        String token_textlogin = prefs.getString("textlogin", "");
        String token_authorization = prefs.getString("token", "");

        RetrofitFactory factory = RetrofitFactory.getInstance(G.prefs.getString("appWebservice", ""));
        ApiMethods service = factory.create(ApiMethods.class);
        Call<Response> detailCall ;
        detailCall = service.getDetail(G.getAndroidId(), G.codefirst(),token_textlogin , token_authorization
                , codeTitle);
        detailCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // A reply without a body is shown as a failed request.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                // A successful reply hides the whole overlay, both the spinner and the refresh
                // button.
                loadingLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);

                    // Each price loses its "ریال" text and its commas, goes through
                    // G.arabicToDecimal and is parsed as a float. For example, "12,500ریال"
                    // becomes 12500, plotted at x index i.
                    for(int i = 0 ; i < response.body().data.prices.size() ; i++) {
                        String price = response.body().data.prices.get(i).price;
                        String value = price.replace("ریال", "");
                        String item = value.replace(",", "");
                        chartEntries.add(new BarEntry(Float.parseFloat(G.arabicToDecimal(item)), (0 + i)));
                        // Every label is the same fixed text; setupChart turns x-axis labels off,
                        // so these labels are never drawn.
                        chartLabels.add("January");
                    }
                // Runs once per successful reply, after all entries are added. An empty prices
                // list gives a chart with no points.
                setupChart();
                    // Walks from the last price down to the first, so the list shows prices in
                    // reverse order. Ids are "0" plus the index, for example "03".
                    for(int i = response.body().data.prices.size() - 1 ; i >= 0 ; i--){
                        priceTitles.add(new Item_pricetitle("0"+i,
                                response.body().data.prices.get(i).title,
                                response.body().data.prices.get(i).price,
                                response.body().data.prices.get(i).time ,
                                response.body().data.prices.get(i).name , "" , false, "", "", "", false));
                    }
                // Shows the last price unchanged, with its currency text and commas. An empty
                // prices list leaves it blank.
                if (!response.body().data.prices.isEmpty()) {
                    priceText.setText(response.body().data.prices.get(response.body().data.prices.size() - 1 ).price);
                }
                runanimate();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // Also reached directly from onResponse with a null Throwable when the body is
                // missing; t is never read here.
                G.toast("خطا دربارگزاری");
                loadingLayout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                // Replaces any earlier refresh listener. A click with no network does nothing at
                // all, and the request is sent before the overlay switches to the spinner.
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkConnected()) {
                            ResponseDetail(codeTitle);
                            loadingLayout.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.VISIBLE);
                            refreshButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Wraps chartEntries in a gray, cubic-smoothed line with solid circles and drawn values, using
     * chartLabels as its x values. Axis labels, axis lines, grid lines and the legend are all
     * hidden; only the zero lines stay on both y axes. The values rise in over 1000 ms. Taps on
     * points are handled by an empty listener, so they do nothing beyond the chart's own
     * highlight.
     */
    public void setupChart(){

        dataSet = new LineDataSet(chartEntries, ""); // add entries to dataset
        dataSet.setValueTextSize(6);
        dataSet.setValueTextColor(getResources().getColor(R.color.gray));
        dataSet.setColor(getResources().getColor(R.color.gray));
        dataSet.setCircleSize(4);
        dataSet.setCircleColor(getResources().getColor(R.color.gray));
        dataSet.setCircleColors(new int[]{R.color.gray} , G.context);
        dataSet.setDrawCircleHole(false);

        priceChart.setDescription("");
        lineData = new LineData(chartLabels,dataSet);
        dataSet.setColors(new int[]{R.color.gray}, G.context);

        priceChart.setDescriptionColor(getResources().getColor(R.color.colorwhite));
        dataSet.setDrawValues(true);
        dataSet.setLineWidth(2);
        dataSet.setDrawCubic(true);
        dataSet.setFillColor(R.color.gray);
        dataSet.setDrawCircles(true);

        leftAxis = priceChart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setXOffset(20);

        rightAxis = priceChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(true);


        xAxis = priceChart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);

        Legend legend = priceChart.getLegend();
        legend.setEnabled(false);

        priceChart.setData(lineData);
        priceChart.zoom(1f,0f,1,0);
        priceChart.animateY(1000);

        priceChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {

            }

            @Override
            public void onNothingSelected() {

            }
        });
    }
}
