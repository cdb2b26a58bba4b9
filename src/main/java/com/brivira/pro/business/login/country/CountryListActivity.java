/*
 * Shows a searchable, letter-indexed list of countries with their dialing codes and returns the
 * one the user picks. onCreate sets up the views and then asks the login helper for the code list.
 * The success callback parses the JSON into the shared countries list and sorts it with
 * CountryModelComparator. It then posts a message whose handler reveals the search box and side
 * bar and hands the list to CountryListAdapter. Typing replaces the adapter's list with matches,
 * touching a side-bar letter scrolls to its group, and tapping a row returns that CountryModel as
 * the activity result.
 */
package com.brivira.pro.business.login.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.pro.R;
import com.brivira.pro.utils.DensityUtil;
import com.brivira.pro.utils.LoginUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.SuccessResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListActivity extends Activity {

    /**
     * Intent extra key under which the chosen CountryModel is returned, as a Parcelable, with
     * RESULT_OK.
     */
    public static final String EXTRA_COUNTRY_MODEL = "register_country_model";

    private final String TAG = "CountryListActivity";

    /**
     * Message what code posted once the request succeeds; the handler below matches on it.
     */
    private final int loadCompleteWhat = 1;

    private CountryListSideBar sideBar;

    private ListView countryListView;

    private TextView dialogText;

    private ImageView searchIcon;

    private ImageView deleteButton;

    private EditText filterEdit;

    private CountryListAdapter adapter;

    private View searchLayout;

    private ProgressBar progressBar;

    private PinyinHelper pinyinHelper;

    private CountryModelComparator comparator;

    /**
     * Full parsed list shared by the parser, the handler, the filter and the side-bar listener. It
     * is cleared and refilled on each parse, and the adapter is first built on this same list
     * object.
     */
    private List<CountryModel> countries = new ArrayList<CountryModel>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_country_list);
        // Views, the comparator and the pinyin helper must exist before the request, because its
        // callbacks touch the progress bar, sort with the comparator and post to the handler.
        initViews();
        requestCountryCodes();
    }

    /**
     * Expects a JSON object whose keys name groups and whose values are arrays of objects mapping
     * a country name to its code. Each inner pair becomes one model whose sortLetters is the
     * upper-cased group key, so {"a":[{"n1":"c1","n2":"c2"}]} yields two models with sortLetters
     * "A". An empty or null string returns with the list untouched; a JSONException stops parsing
     * and leaves the entries added so far unsorted.
     */
    private void parseCountryJson(String jsonArray) {

        if (TextUtils.isEmpty(jsonArray)) {
            return;
        }
        try {
            countries.clear();
            JSONObject object = new JSONObject(jsonArray);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                CountryModel countryModel = new CountryModel();
                countryModel.name = key;
                countryModel.sortLetters = key.toUpperCase();
                JSONArray codeArry = object.getJSONArray(key);//存放国家代码
                for (int i = 0; i < codeArry.length(); i++) {
                    JSONObject Objectcode = codeArry.getJSONObject(i);
                    Iterator<String> iteratorcode = Objectcode.keys();
                    while (iteratorcode.hasNext()) {
                        String keycode = iteratorcode.next();
                        String valuecode = Objectcode.getString(keycode);
                        CountryModel mycountryModel = new CountryModel();
                        mycountryModel.name = keycode;
                        mycountryModel.countryCode = valuecode;
                        mycountryModel.sortLetters = key.toUpperCase();
                        countries.add(mycountryModel);
                    }
                }
            }
            // Entries with equal sortLetters compare as 0, and Collections.sort is stable, so each
            // group keeps the order the JSON gave it.
            Collections.sort(countries, comparator);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Undoes the loading state set in initViews by re-enabling the side bar and the filter box and
     * hiding the progress bar.
     */
    private void resetLoadingState() {

        sideBar.setEnabled(true);
        filterEdit.setEnabled(true);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread constructing
     * the activity; posting here runs the post-load UI updates on that thread, whichever thread
     * delivers the request callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadCompleteWhat:
                    searchLayout.setVisibility(View.VISIBLE);
                    sideBar.setVisibility(View.VISIBLE);
                    resetLoadingState();
                    if (adapter != null) {
                        // setCountries hands over the full list and calls notifyDataSetChanged so
                        // the ListView redraws with the parsed rows.
                        adapter.setCountries(countries);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Only a success result posts loadCompleteWhat. Error and fail hide the progress bar and show
     * their message, leaving the side bar and search disabled.
     */
    private void requestCountryCodes() {
        LoginUtils.getLoginHelper().sendGetCountryCodeList(new OnDataCallback() {
            @Override
            public void onError(ErrorResult errorResult) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CountryListActivity.this, errorResult.getErrorMsg() != null ? errorResult.getErrorMsg() : "", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(FailResult failResult) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CountryListActivity.this, failResult.getMessage() != null ? failResult.getMessage() : "", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object data) {
                // The cast assumes the helper delivers a SuccessResult; any other type throws
                // ClassCastException here.
                SuccessResult result = (SuccessResult) data;
                handleResult(result);
            }

            public void handleResult(SuccessResult result) {
                String strCode = result.getStrVal();
                Log.d("MainActivity", "codelist = " + strCode);
                // The message is posted even when the string is empty or fails to parse, so the
                // search UI appears with whatever the list then holds.
                parseCountryJson(strCode);
                handler.sendEmptyMessage(loadCompleteWhat);
            }
        });
    }

    private void initViews() {

        pinyinHelper = PinyinHelper.getInstance();
        comparator = new CountryModelComparator();
        searchIcon = (ImageView) findViewById(R.id.country_search_icon);

        sideBar = (CountryListSideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        progressBar = (ProgressBar) findViewById(R.id.countryCode_progress_bar);
        // Until the load message arrives, the progress bar shows and both the side bar and the
        // filter box are set disabled.
        progressBar.setVisibility(View.VISIBLE);

        searchLayout = findViewById(R.id.search_countrycode_layout);

        sideBar.setEnabled(false);
        sideBar.setOnTouchingLetterChangedListener(new CountryListSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String letter, int sectionIndex) {

                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    countryListView.setSelection(position);
                } else {
                    // no entry for this letter: jump to the next letter that has one
                    if (countries.size() > 0) {
                        for (int i = sectionIndex + 1; i < CountryListSideBar.LETTERS.length; i++) {
                            int nextPosition = adapter.getPositionForSection(CountryListSideBar.LETTERS[i].charAt(0));
                            if (nextPosition != -1) {
                                countryListView.setSelection(nextPosition);
                                break;

                            }
                        }
                    }
                }

            }
        });
        countryListView = (ListView) findViewById(R.id.country_lvcountry);
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current, possibly filtered, list, so the
                // returned model is the row the user actually saw.
                CountryModel model = (CountryModel) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_COUNTRY_MODEL, model);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        adapter = new CountryListAdapter(this, countries);
        countryListView.setAdapter(adapter);
        filterEdit = (EditText) findViewById(R.id.filter_edit);
        deleteButton = (ImageView) findViewById(R.id.countryCode_delete);
        filterEdit.setEnabled(false);

        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every edit, including the empty text set by the delete button,
                // which restores the full list.
                filterCountries(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides visibility, so whitespace alone keeps the delete button
                // hidden; nothing changes while the box lacks focus.
                if (filterEdit.hasFocus()) {
                    String text = filterEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        deleteButton.setVisibility(View.INVISIBLE);
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        filterEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                // On gaining focus, the icon moves to the parent's left edge, vertically centered,
                // and the edit box sits to its right with a 10dp margin; losing focus does not
                // undo this.
                if (hasFocus) {
                    RelativeLayout.LayoutParams filterEditParams = (RelativeLayout.LayoutParams) filterEdit.getLayoutParams();
                    if (filterEditParams == null) {
                        filterEditParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    }
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    filterEditParams.addRule(RelativeLayout.RIGHT_OF, R.id.country_search_icon);
                    filterEditParams.leftMargin = DensityUtil.dipToPx(10.0F);
                    searchIcon.setLayoutParams(params);
                    filterEdit.setLayoutParams(filterEditParams);

                }
            }
        });

        deleteButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (null == deleteButton || null == filterEdit) {
                    return;
                }
                String text = filterEdit.getText().toString().trim();
                if (hasFocus && !TextUtils.isEmpty(text)) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterEdit.setText("");
            }
        });

        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText("选择国家或地区");
        ImageView leftbutton = (ImageView) findViewById(R.id.title_left);
        leftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds one model per name and sets sortLetters to the upper-cased first character of
     * pinyinHelper.getPinyin only when it is A to Z. Otherwise sortLetters stays the default empty
     * string, and countryCode is never set. getPinyin must return a non-empty string, or substring
     * throws.
     */
    private List<CountryModel> buildCountryModels(String[] countryNames) {
        List<CountryModel> countries = new ArrayList<>();
        for (int i = 0; i < countryNames.length; i++) {
            CountryModel sortModel = new CountryModel();
            sortModel.name = countryNames[i];

            String pinyin = pinyinHelper.getPinyin(countryNames[i]);

            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.sortLetters = sortString.toUpperCase();
            }
            countries.add(sortModel);
        }
        return countries;
    }

    /**
     * A row matches when the keyword occurs anywhere in its name or when the pinyin of the name
     * starts with the lower-cased keyword. The matches are sorted and handed to the adapter.
     */
    private void filterCountries(String keyword) {

        List<CountryModel> filterCountries = new ArrayList<CountryModel>();

        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword reuses the full list object itself, so the sort below reorders
            // countries in place.
            filterCountries = countries;
        } else {
            filterCountries.clear();
            for (CountryModel country : countries) {
                String name = country.name;
                if (name.indexOf(keyword.toString()) != -1 || pinyinHelper.getPinyin(name).startsWith(keyword.toLowerCase())) {
                    filterCountries.add(country);
                }
            }
        }

        Collections.sort(filterCountries, comparator);
        adapter.setCountries(filterCountries);
    }

}
