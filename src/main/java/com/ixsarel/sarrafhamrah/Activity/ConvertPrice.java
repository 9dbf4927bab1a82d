/*
 * Converts an amount between currencies whose titles and prices arrive as intent extras. A source
 * list and a destination list each start with an Iranian rial entry at price 1, followed by the
 * received currencies in the same order, so a position means the same currency in both lists.
 * Picking an item, pressing the swap button or typing (debounced by ConvertPriceUpdater) all lead
 * to ConvertPrice. ConvertPrice parses the typed amount, and when both prices are set, CallConvert
 * computes the result and startCountAnimation shows it with the destination title. The position
 * fields record the selected item in each list and must agree with the items' "true" flags.
 */
package com.ixsarel.sarrafhamrah.Activity;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsarel.sarrafhamrah.Adapter.AdapterConvertPrice;
import com.ixsarel.sarrafhamrah.Adapter.AdapterConvertPriceDes;
import com.ixsarel.sarrafhamrah.G;
import com.ixsarel.sarrafhamrah.Item.Item_priceConvert;
import com.ixsarel.sarrafhamrah.Item.Item_priceConvert_Des;
import com.ixsarel.sarrafhamrah.Item.Item_pricetitle;
import com.ixsarel.sarrafhamrah.Master;
import com.ixsarel.sarrafhamrah.MyTextView.FarsiLight;
import com.ixsarel.sarrafhamrah.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConvertPrice extends Master {

    RecyclerView convertList;
    private ArrayList<Item_pricetitle> itemprice;
    /**
     * lastPosition and SourcepricePosition always hold the same source index, and lastPositionDes
     * and DesPositon the same destination index. Their starting values, 0 and 1, match the items
     * SetPriceTitle first marks: rial in the source list and the first received currency in the
     * destination list.
     */
    private int lastPosition = 0;
    private int lastPositionDes = 1;
    private ConvertPriceUpdater mPriceUpdater;
    private int DesPositon = 1;
    String desTitle;
    private int SourcepricePosition = 0;
    final ArrayList<Item_priceConvert> sourceItems = new ArrayList<>();
    final ArrayList<Item_priceConvert_Des> desItems = new ArrayList<>();

    /**
     * Each bind attaches a click listener to the row that captures the row's position. The
     * listener sets sourcePrice from that item and moves the selection to it.
     */
    final AdapterConvertPrice sourceAdapter = new AdapterConvertPrice(R.layout.item_convert, sourceItems) {
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            holder.layout_convert_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sourcePrice = itemList.get(position).getPrice();
                    // Both branches leave the clicked item "true" and clear any other item marked
                    // at lastPosition, so exactly one source item stays marked.
                    if (lastPosition == position && itemList.get(position).getSelected().equals("false")) {
                        itemList.get(position).setSelected("true");
                    } else {
                        itemList.get(lastPosition).setSelected("false");
                        itemList.get(position).setSelected("true");

                    }
                    lastPosition = position;
                    SourcepricePosition = position;
                    sourceAdapter.notifyDataSetChanged();
                    // Converts at once with the current field text, without the typing delay.
                    ConvertPrice(amountInput.getText().toString());
                }
            });
        }
    };

    RecyclerView desList;
    /**
     * Mirrors the source adapter, and also records desTitle so the result shows the destination's
     * name.
     */
    final AdapterConvertPriceDes desAdapter = new AdapterConvertPriceDes(R.layout.item_convert_des, desItems) {
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            holder.layout_convert_in_Des.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    desPrice = itemList.get(position).getPrice();
                    desTitle = itemList.get(position).getTitle();
                    if (lastPositionDes == position && itemList.get(position).getSelected().equals("false")) {
                        itemList.get(position).setSelected("true");
                    } else {
                        itemList.get(lastPositionDes).setSelected("false");
                        itemList.get(position).setSelected("true");

                    }
                    lastPositionDes = position;
                    DesPositon = position;
                    desAdapter.notifyDataSetChanged();
                    ConvertPrice(amountInput.getText().toString());
                }
            });
        }
    };
    /**
     * Both lists are horizontal with reverseLayout set, so position 0, the rial entry, is laid out
     * at the right end.
     */
    LinearLayoutManager sourceLayoutManager = new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, true);
    LinearLayoutManager desLayoutManager = new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, true);
    EditText amountInput;
    FarsiLight resultText;
    ImageView swapButton;
    FarsiLight resultTitleText ;
    LinearLayout resultLayout;
    Animation fadeAnimation;

    Toolbar toolbar;
    LinearLayout backLayout;
    ImageView backButton;

    ArrayList<String> titleList = new ArrayList<>();
    ArrayList<Integer> priceList = new ArrayList<>();

    /**
     * A price of 0 means no currency is chosen yet, and ConvertPrice does nothing while either
     * price is 0.
     */
    int sourcePrice = 0;
    int desPrice = 0;
    Handler handler = new Handler();
    boolean isActive = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convert_price);

        // reciveID must run before initilizeView, because SetPriceTitle inside it builds both
        // lists from titleList and priceList.
        reciveID();
        initilizeView();
        initilizeToolbar();
    }

    private void initilizeToolbar() {
        toolbar = findViewById(R.id.tool_barconverprice);
        backLayout = findViewById(R.id.menubacklibstbourse);
        backButton = findViewById(R.id.imgbacklistbourse);

        // Both back controls hide the keyboard before finishing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(amountInput);
                finish();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideKeyboard(amountInput);
                finish();
            }
        });
    }

    private void initilizeView() {

        // Typing waits 2000 ms of quiet before converting.
        mPriceUpdater = new ConvertPriceUpdater(2000);

        convertList = findViewById(R.id.recyclerView_Convert);
        convertList.setLayoutManager(sourceLayoutManager);
        convertList.setHasFixedSize(true);
        convertList.setItemAnimator(new DefaultItemAnimator());
        convertList.setAdapter(sourceAdapter);
        fadeAnimation = AnimationUtils.loadAnimation(G.context, R.anim.scale);

        desList = findViewById(R.id.recyclerView_des);
        desList.setLayoutManager(desLayoutManager);
        desList.setHasFixedSize(true);
        desList.setItemAnimator(new DefaultItemAnimator());
        desList.setAdapter(desAdapter);

        amountInput = findViewById(R.id.edt_meghdar);
        amountInput.setTypeface(Typeface.createFromAsset(G.context.getAssets(), "fonts/farsi.ttf"));
        resultText = findViewById(R.id.txt_showconvert);
        swapButton = findViewById(R.id.img_convert);

        resultTitleText = findViewById(R.id.txt_showconvertTititle) ;
        resultLayout = findViewById(R.id.layout_showConvert);
        resultLayout.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        sourceItems.clear();
        convertList.setNestedScrollingEnabled(false);
        SetPriceTitle();

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeConvert();
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change restarts the 2 s wait, so a conversion runs only once typing pauses.
                mPriceUpdater.updateDelayed(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    // Swaps the selected source and destination currencies
    private void ChangeConvert() {

        // Because both lists share positions, the old source index is marked in the destination
        // list and the old destination index in the source list. From source 0 (rial) and
        // destination 1, destination 0 and source 1 become marked, desPrice becomes 1 and
        // sourcePrice the first received currency's price.
        desItems.get(SourcepricePosition).setSelected("true");
        desItems.get(DesPositon).setSelected("false");

        sourceItems.get(DesPositon).setSelected("true");
        sourceItems.get(SourcepricePosition).setSelected("false");

        desPrice = desItems.get(SourcepricePosition).getPrice();
        sourcePrice = sourceItems.get(DesPositon).getPrice();

        convertList.scrollToPosition(DesPositon);
        desList.scrollToPosition(SourcepricePosition);

        desTitle = desItems.get(SourcepricePosition).getTitle();

        // lastPosition and lastPositionDes act as temporaries. They take the new indices from the
        // old ones first, and only then are DesPositon and SourcepricePosition copied from them.
        // In the reverse order an index would be overwritten before it is read. Source 0 and
        // destination 1 end as source 1 and destination 0.
        lastPosition = DesPositon;
        lastPositionDes = SourcepricePosition;

        DesPositon = lastPositionDes;
        SourcepricePosition = lastPosition;

        desAdapter.notifyDataSetChanged();
        sourceAdapter.notifyDataSetChanged();
        ConvertPrice(amountInput.getText().toString());
    }

    // Debounces conversion while the amount is being typed
    private class ConvertPriceUpdater {
        /**
         * Bound to the main looper, so the delayed conversion, which updates views, runs on the UI
         * thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        final Long delayMillis;

        private ConvertPriceUpdater(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        public void updateDelayed(final String text) {
            // Passing null drops every pending conversion on this handler. If "1", "12" and "123"
            // arrive within 2 s, only "123" is converted, 2 s after the last change.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConvertPrice(text);
                }
            }, delayMillis);
        }
    }

    private void ConvertPrice(String str) {
        if (str.length() == 0)
            return;
        // Commas and all whitespace are removed, so "1,000 000" becomes "1000000". Text that
        // Double.parseDouble rejects, such as "." alone, converts nothing.
        String number = str.replaceAll(",", "");
        number = number.replaceAll("\\s", "").trim();
        String enNumber = G.arabicToDecimal(number).trim();
        double numberAmount;
        try {
            numberAmount = Double.parseDouble(enNumber);
        } catch (NumberFormatException e) {
            return;
        }
        // Each guard returns silently and leaves the previous result on screen. This covers a
        // missing price, a zero amount, and a field cleared after the delayed text was captured,
        // since amountInput is read again here.
        if (sourcePrice == 0)
            return;
        if (desPrice == 0)
            return;
        if (numberAmount == 0.0)
            return;
        if (amountInput.length() == 0)
            return;
        CallConvert(sourcePrice, desPrice, numberAmount, desTitle);
    }

    private void SetPriceTitle() {
        // The rial entry is added just before titleList[0], so source position 0 is rial and
        // position k+1 is titleList[k]. sourcePrice 1 matches the marked rial entry. With an empty
        // titleList nothing is added and sourcePrice stays 0.
        for (int index = 0; index < titleList.size(); index++) {
            sourcePrice = 1;
            if (index == 0)
                sourceItems.add(new Item_priceConvert(index + "", "ریال ایران", 1,
                        "", "", "true"));
            sourceItems.add(new Item_priceConvert(index + "", titleList.get(index), priceList.get(index),
                    "", "", "false"));
        }
        sourceAdapter.notifyDataSetChanged();

        // The destination list gets the same layout, but its first received currency at position 1
        // is marked, and desPrice and desTitle come from it; its rial entry starts unmarked.
        for (int index = 0; index < titleList.size(); index++) {
            desPrice = priceList.get(0);
            desTitle = titleList.get(0);
            if (index == 0)
                desItems.add(new Item_priceConvert_Des(index + "", "ریال ایران", 1,
                        "", "", "false"));
            desItems.add(new Item_priceConvert_Des(index + "", titleList.get(index), priceList.get(index),
                    "", "", index == 0 ? "true" : "false"));
        }
        desAdapter.notifyDataSetChanged();

        // These adapter-level listeners take the item from the clicked view's tag and update only
        // the price (and, for the destination, the title) before converting. They leave the
        // selection flags and position fields as they are.
        sourceAdapter.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Item_priceConvert item = (Item_priceConvert) view.getTag();
                sourcePrice = item.getPrice();
                ConvertPrice(amountInput.getText().toString());
            }
        };

        desAdapter.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Item_priceConvert_Des item = (Item_priceConvert_Des) view.getTag();
                desPrice = item.getPrice();
                desTitle = item.getTitle();
                ConvertPrice(amountInput.getText().toString());
            }
        };
        // Focuses the amount field and forces the soft keyboard open.
        showkeyboard(amountInput);
    }

    /**
     * SetPriceTitle reads priceList at every index of titleList, so priceList needs at least as
     * many entries as titleList.
     */
    public void reciveID() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleList.addAll(bundle.getStringArrayList("title"));
            priceList.addAll(bundle.getIntegerArrayList("price"));
        }
    }

    /**
     * Counts the shown number from 0 up to value over 800 ms as raw float text. After 900 ms, once
     * the count has ended, the text is replaced with a formatted value.
     */
    private void startCountAnimation(final float value, final FarsiLight target ,final String title) {
        resultText.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, value);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setText((animation.getAnimatedValue().toString()));
            }
        });
        animator.start();
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Negative results stay as raw float text and leave the title unchanged. Results
                // below 1 get two decimals, so 0.256 shows "0.26". Fractional results get grouping
                // and one decimal, so 1234.56 shows "1,234.6". Whole results get grouping only, so
                // 20000 shows "20,000". Separators follow the default locale.
                if (value < 0)
                    target.setText(value + "");
                else {
                    if (value < 1)
                        target.setText(String.format("%.2f", value));
                    else if (value - (int) value != 0)
                        target.setText(new DecimalFormat("#,###,###,###,###,###.0").format(value));
                    else
                        target.setText(new DecimalFormat("#,###,###,###,###,###").format((int) value));

                    resultTitleText.setText(title);
                }
            }
        }, 900);
    }

    /**
     * Result is sourceAmount divided by desAmount, times the amount. Rial (1) to a currency priced
     * 50000 with 1,000,000 typed gives 20; the reverse with 3 typed gives 150000. The integer
     * prices widen to float, and the product is narrowed back to float.
     */
    public void CallConvert(float sourceAmount, float desAmount, double numberAmount , String convertTitle) {
        resultLayout.setVisibility(View.VISIBLE);
        startCountAnimation((float) ((sourceAmount / desAmount) * numberAmount), resultText , convertTitle);
    }

    public void showkeyboard(EditText text) {
        text.requestFocus();
        text.performClick();
        InputMethodManager mgr = (InputMethodManager) G.context.getSystemService(INPUT_METHOD_SERVICE);
        if (mgr != null)
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Sets the window to keep the soft keyboard hidden and clears the field's focus. It then hides
     * the keyboard through the window token of whichever view now has focus; if no view has focus,
     * that last step is skipped.
     */
    public void HideKeyboard(EditText text) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        text.clearFocus();
        View view = this.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling finishes the activity.
        super.onBackPressed();
        HideKeyboard(amountInput);
    }
}
