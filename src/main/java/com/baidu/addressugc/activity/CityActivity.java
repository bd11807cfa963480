/*
 * Lets the user pick a city from a list grouped by initial letter and returns the pick to the
 * caller. onCreate builds the views, reads any earlier choice from the "city" extra, loads and
 * sorts every city from the city manager by initial, and then hands the list to a CityAdapter. A
 * touch listener on the alphabet strip maps the finger's height to a letter, moves a bubble
 * showing that letter, and scrolls the list to the first city at or after that letter. Choosing a
 * row or the current-city label sets RESULT_OK with the chosen City under "city" and finishes the
 * screen. Back only closes the screen once a current city is known.
 */
package com.baidu.addressugc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.model.City;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.listview.adapter.CityAdapter;
import com.baidu.addressugc.ui.listview.model.CityWithInitial;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Activity for city selection
 *
 */
@SuppressWarnings("deprecation")
public class CityActivity extends AbstractAddressUGCActivity {

    // fields
    private TitleBarController _titleController = new TitleBarController(CityActivity.this);
    private TextView _tvSelectedCity;
    private ListView _lvCity;
    private CityAdapter _adapter;
    private List<CityWithInitial> _cityList;
    private ImageView _ivAlphabet;
    private TextView _tvAlphabetBubble;

    /**
     * Holds the city passed in, or the one just picked. While it is null, both the title-bar back
     * button and the system back key refuse to close the screen.
     */
    private City _currentCity = null;

    private View.OnTouchListener _alphaOnTouchListener = new View.OnTouchListener() {
        // Time of the last position recalculation. It lives across touch events, so move events
        // within 100 ms of it are skipped.
        private Date _lastCalculated = new Date();
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            showHideBubble(event);
            Date currentTime = new Date();
            // Recalculation runs at most once per 100 ms, but a fresh press always recalculates so
            // the bubble and the list jump at once. The bubble's show/hide step above runs for
            // every event either way.
            if (currentTime.getTime() - _lastCalculated.getTime() > 100 ||
                    event.getAction() == MotionEvent.ACTION_DOWN) {
                _lastCalculated = currentTime;   
                calcNewPosition(v, event);
            }
            // Returning false leaves the event to the image itself. Because initLayout makes the
            // image long-clickable, the image claims the gesture, so later move and up events
            // still reach this listener.
            return false;
        }
        
        // All three outputs come from the same clamped Y. The letter comes from the band that Y
        // falls in, the bubble is placed at that Y and shows the letter, and the list scrolls to
        // match.
        private void calcNewPosition(View v, MotionEvent event) {
            int touchedY = getRelativeY(v, event);
            char alphabet = getMatchingAlphabet(v, touchedY);
            adjustBubblePosition(touchedY);
            _tvAlphabetBubble.setText(String.valueOf(alphabet));
            scrollListViewPosition(alphabet);
        }
        
        private void scrollListViewPosition(char alphabet) {
            List<CityWithInitial> positionList = _adapter.getItems();
            // An unset or empty adapter list has no row to scroll to.
            if (positionList == null || (positionList != null && positionList.size() <= 0)) {
                return;
            }
            int position = 0;
            positionList = _adapter.getItems();
            // Counts the rows before the first one whose initial is at or after the touched
            // letter. This relies on prepareData sorting by initial. With initials A, A, B, D and
            // the letter C, the loop stops at index 3.
            for (CityWithInitial s : positionList) {
                if (alphabet <= s.getInitial()) {
                    break;
                }
                position++;
            }
            // no matching initial: scroll to the last item
            if (position >= positionList.size()) {
                // For example, the letter E against A, A, B, D runs the count to 4, which is
                // clamped to index 3.
                position = positionList.size() - 1;
            }
            _lvCity.smoothScrollToPosition(position);
        }
        
        private int getRelativeY(View v, MotionEvent event) {
            // A dragged finger can report coordinates outside the view, so Y is clamped into
            // 0..height-1. This keeps the band index in getMatchingAlphabet within 0..25.
            int length = v.getHeight();
            int relativeY = (int) event.getY();
            if (relativeY < 0) {
                relativeY = 0;
            } else if (relativeY >= length) {
                relativeY = length - 1;
            }
            
            return relativeY;
        }
        
        private void adjustBubblePosition(int relativeY) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _tvAlphabetBubble.getLayoutParams();
            // The top margin equal to the touch offset makes the bubble follow the finger
            // vertically. The cast requires the bubble's parent to be a RelativeLayout.
            layoutParams.setMargins(0, relativeY, 0, 0);   
            _tvAlphabetBubble.setLayoutParams(layoutParams);  
        }
        
        private char getMatchingAlphabet(View v, int relativeY) {
            int length = v.getHeight();
            // Splits the strip's height into 26 equal bands. With height 520, Y 100 gives
            // 100*26/520 = 5, which is 'F'. The clamped maximum Y of 519 gives 13494/520 = 25,
            // which is 'Z'. Multiplying before dividing stops integer division from collapsing the
            // index to 0.
            char alphabet = (char) ('A' + relativeY * 26 / length);
            LogHelper.log(this, "alphabet touch y: " + String.valueOf(relativeY) + " alphabet: " + String.valueOf(alphabet));
            return alphabet;      
        }
        
        private void showHideBubble(MotionEvent event) {
            // The bubble appears on press and hides on release. Move events leave its visibility
            // as it is.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                _tvAlphabetBubble.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                _tvAlphabetBubble.setVisibility(View.GONE);
            }
        }
        
    };

    private GenericAdapter.ListItemOnClickListener<CityWithInitial> _cityOnSelectListener = new GenericAdapter.ListItemOnClickListener<CityWithInitial>() {

        @Override
        public void onClick(CityWithInitial clickedItem) {
            selectCity(clickedItem.getCity());
        }

    };

    private View.OnClickListener _backButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a current city, finishing keeps the RESULT_CANCELED set in initLayout, so the
            // caller receives no new city.
            if (_currentCity == null) {
                notifyUserToSelectCity();
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "Enter City Activity");
        // The order matters. initLayout finds the views that loadBundle writes into, and
        // prepareData fills _cityList before bindData hands it to the adapter.
        initLayout();
        loadBundle();
        prepareData();
        bindData(_cityList);
    }

    /**
     * Initiate city list
     */
    private void prepareData() {
        _cityList = new Vector<CityWithInitial>();
        // Wraps each City so it carries the initial used for sorting, for the alphabet lookup and
        // by the adapter.
        for (City c : Facade.getInstance().getCityManager().getCityList()) {
            _cityList.add(new CityWithInitial(c));
        }
        // Compares initials only. Collections.sort is stable, so cities sharing an initial keep
        // the order in which the city manager returned them.
        Collections.sort(_cityList, new Comparator<CityWithInitial>() {
            @Override
            public int compare(CityWithInitial lhs, CityWithInitial rhs) {
                char initial_l = lhs.getInitial();
                char initial_r = rhs.getInitial();
                if (initial_l == initial_r) {
                    return 0;
                } else if (initial_l > initial_r) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // The title string is formatted with the number of cities loaded.
        setTitle(SysFacade.getResourceManager().getString(R.string.select_city, _cityList.size()));
    }

    /**
     * Update view with cached user city selection
     */
    private void loadBundle() {
        Intent intent = getIntent();
        // With no extras, the label keeps its layout text and _currentCity stays null, so back is
        // blocked until a row is chosen.
        if (intent != null && intent.getExtras() != null) {
            _currentCity = (City) intent.getExtras().getSerializable("city");
            if (_currentCity != null) {
                _tvSelectedCity.setText(SysFacade.getResourceManager().getString(R.string.your_current_city,
                        _currentCity.getCityName()));
                _tvSelectedCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the city up again by its code in the city manager, so the returned
                        // object is the manager's instance rather than the deserialized one.
                        selectCity(Facade.getInstance().getCityManager().getCityByCode(_currentCity.getCityCode()));
                    }
                });
            } else {
                _tvSelectedCity.setText("请选择您所在的城市");
                // Clears any listener, so tapping the prompt text does nothing.
                _tvSelectedCity.setOnClickListener(null);
            }
        }
    }

    /**
     * Build layout and bind click handle
     */
    private void initLayout() {
        setContentView(R.layout.activity_city);
        // The title-bar back arrow goes through _backButtonOnClickListener, which applies the same
        // rule as onBackPressed.
        _titleController.configLeftButton(null,
                SysFacade.getResourceManager().getDrawable(R.drawable.back), _backButtonOnClickListener);
        _titleController.configRightButton(null, null, null);

        _lvCity = (ListView) findViewById(R.id.lv_city);
        _tvSelectedCity = (TextView) findViewById(R.id.tv_selected_city);
        _ivAlphabet = (ImageView) findViewById(R.id.iv_alphabet);
        // Being long-clickable makes the image consume whole touch streams, which lets the touch
        // listener keep receiving drag events.
        _ivAlphabet.setLongClickable(true);
        _ivAlphabet.setOnTouchListener(_alphaOnTouchListener);
        _tvAlphabetBubble = (TextView) findViewById(R.id.tv_alphabet_bubble);
        // Stays hidden until the first press on the alphabet strip.
        _tvAlphabetBubble.setVisibility(View.GONE);

        // This is the default result, and only selectCity replaces it.
        setResult(RESULT_CANCELED);
    }

    private void bindData(List<CityWithInitial> cityList) {
        _adapter = new CityAdapter(this);
        // Row taps reach selectCity through _cityOnSelectListener.
        _adapter.setListItemOnClickListener(_cityOnSelectListener);
        _adapter.setItems(cityList);
        _lvCity.setAdapter(_adapter);
    }

    @Override
    public void onBackPressed() {
        if (_currentCity == null) {
            notifyUserToSelectCity();
        } else {
            super.onBackPressed();
        }
    }

    private void notifyUserToSelectCity() {
        SysFacade.showToast("请选择您所在的城市");
    }

    private void selectCity(City city) {
        // Stores the pick, returns it to the caller as a Serializable extra, and then closes the
        // screen.
        _currentCity = city;
        Intent intent = new Intent();
        LogHelper.log(this, "city selected: " + _currentCity.getCityName());
        intent.putExtra("city", _currentCity);
        setResult(RESULT_OK, intent);
        finish();
    }

}
