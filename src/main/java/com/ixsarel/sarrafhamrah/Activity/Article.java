/*
 * Shows a web page in a WebView under a toolbar titled from the intent. onCreate hands off to
 * reciveID, which reads the "webUrl" and "title" extras and records a count through G.sZaltelio
 * under "Article" or "Ads", depending on the title. It then builds the toolbar and the view.
 * initilizeView needs url to be set first, so this order matters. A loading overlay covers the
 * page until loading finishes.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.FarsiDinar;
import com.ixsarel.sarrafhamrah.R;
import com.zaltelio.service.Zaltelio;

public class Article extends Master {
    public static Zaltelio sZaltelio;
    WebView webView;
    Toolbar toolbar;
    FarsiDinar titleView;
    LinearLayout backButton;
    ImageView backImage;
    String url, title;
    RelativeLayout loadingLayout;
    CircularProgressView loadingView;
    ImageView refreshView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article);

        reciveID();


    }

    private void initilizeToolbar(String title) {
        toolbar = findViewById(R.id.tool_bararticle);
        titleView = findViewById(R.id.txt_title_article);
        backButton = findViewById(R.id.btn_back_article);
        backImage = findViewById(R.id.img_back_article);
        // The image and its container both close the screen, so a tap anywhere on the back area
        // works.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        titleView.setText(title);
    }

    private void initilizeView() {
        loadingLayout = findViewById(R.id.layout_loading_article);
        loadingView = findViewById(R.id.loading_article);
        refreshView = findViewById(R.id.refresh_article);
        // The overlay shows while the page loads, and the refresh icon stays hidden.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webCiew_article);
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is turned on before loadUrl, so it applies to the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        // This client replaces the one set above. Its onPageFinished hides the overlay, and it
        // runs again for pages reached by links inside the view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
            }
        });
    }

    public void reciveID() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("webUrl");
            title = extras.getString("title");
        }
        // Only this exact title is counted as an article. Any other title is counted as an ad.
        if (title.equals("برگشت")) {
            G.sZaltelio.counter(G.context, "Article", null);
        } else {
            G.sZaltelio.counter(G.context, "Ads", null);
        }
        // The toolbar is built before the view, using the title just read.
        initilizeToolbar(title);
        initilizeView();
    }
}
