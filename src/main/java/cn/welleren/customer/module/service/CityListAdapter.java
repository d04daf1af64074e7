/*
 * Adapts a list of cities for the city screen, drawing a letter header above the first city of
 * each letter and a bottom line under the last row. Each city's letter comes from its name run
 * twice through PinyinUtil.toInitials, then reduced by firstLetterOf to an uppercase A–Z or #. The
 * constructor maps each letter to the index of its first city. That only marks whole groups when
 * the list is already sorted the same way, as CityChooseActivity does. The side bar uses this map
 * to scroll.
 */
package cn.welleren.customer.module.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.City;
import cn.welleren.customer.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CityListAdapter extends BaseAdapter {

    private CityChooseActivity activity;
    private List cities;
    /**
     * Maps each letter to the index of the first city with that letter; built once in the
     * constructor.
     */
    private HashMap letterPositions;
    /**
     * The map's letters in sorted order; getLetters hands out this same list.
     */
    private ArrayList letters;
    private String[] letterArray;

    public CityListAdapter(List cities, CityChooseActivity activity) {
        this.activity = activity;
        this.cities = cities;

        letterPositions = new HashMap();
        for (int i = 0; i < cities.size(); i++) {
            String letter = "";
            City city = (City) cities.get(i);
            String firstName = PinyinUtil.toInitials(city.cityName);
            String firstLastName = PinyinUtil.toInitials(firstName);
            letter = firstLetterOf(firstLastName);

            // Only the first index per letter is kept. For example, if rows 4 and 5 both give B,
            // then B maps to 4.
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, i);
            }
        }

        Set keys = letterPositions.keySet();
        letters = new ArrayList(keys);
        Collections.sort(letters);
        letterArray = new String[letters.size()];
        letters.toArray(letterArray);
    }

    // 取首字母，非字母时返回#
    private static String firstLetterOf(String initials) {
        String letter = null;
        // Only the text before the first ( counts; for example, bj(x) becomes bj, which gives B.
        String s = initials.split("\\(")[0];
        if (s == null)
            letter = "#";
        else {
            // Blank initials give #, and so does a first character outside A–Z and a–z; for
            // example, 1abc gives #.
            if (s.trim().length() == 0)
                letter = "#";
            else {
                char firstChar = s.trim().substring(0, 1)
                        .charAt(0);
                Pattern reg = Pattern.compile("^[A-Za-z]");
                String sb = firstChar + "";
                Matcher m = reg.matcher(sb);
                boolean matchSuccess = m.matches();
                if (matchSuccess) {
                    letter = (firstChar + "").toUpperCase();
                } else
                    letter = "#";
            }
        }
        return letter;
    }

    /**
     * Returns -1 for a letter with no city, which LetterSelectListener treats as no scroll.
     */
    public int getPositionForLetter(String letter) {
        return letterPositions.get(letter) != null ? ((Integer) letterPositions
                .get(letter)).intValue() : -1;
    }

    public City getCity(int position) {
        return (City) cities.get(position);
    }

    public ArrayList getLetters() {
        return letters;
    }

    /**
     * Replaces only the shown rows; the letter map and letter list stay as the constructor built
     * them.
     */
    public void setCities(List cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        CityViewHolder holder = null;
        // Rows are inflated once and then reused; the holder in the tag caches their child views.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(
                    R.layout.city_item_layout, null);
            holder = new CityViewHolder();

            holder.cityName = (TextView) view.findViewById(R.id.city_tx);
            holder.firstLetter = (TextView) view
                    .findViewById(R.id.first_letters_tx);
            holder.topLine = (ImageView) view.findViewById(R.id.first_line);
            holder.bottomLine = (ImageView) view.findViewById(R.id.last_line);

            view.setTag(holder);
        } else {

            holder = (CityViewHolder) view.getTag();
        }
        City city = (City) cities.get(position);
        String priorLetter = "";
        holder.cityName.setText(city.cityName);
        String firstName = PinyinUtil.toInitials(city.cityName);
        String firstLastName = PinyinUtil.toInitials(firstName);
        String letter = firstLetterOf(firstLastName);

        // Row 0 compares against a space, which no letter equals, so the first row always gets a
        // header.
        if (position - 1 >= 0) {
            City prior = (City) cities.get(position - 1);
            String priorName = PinyinUtil.toInitials(prior.cityName);
            String priorLastName = PinyinUtil.toInitials(priorName);
            priorLetter = firstLetterOf(priorLastName);
        } else
            priorLetter = " ";
        // A header shows when the letter differs from the previous row's. A run like A, A, B
        // therefore shows headers on rows 0 and 2.
        if (!priorLetter.equals(letter)) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.firstLetter.setVisibility(View.VISIBLE);
            holder.firstLetter.setText(letter);
        } else {
            holder.topLine.setVisibility(View.GONE);
            holder.firstLetter.setVisibility(View.GONE);
        }
        // Only the last row shows the bottom line.
        if (position == this.getCount() - 1)
            holder.bottomLine.setVisibility(View.VISIBLE);
        else
            holder.bottomLine.setVisibility(View.GONE);
        return view;
    }

}
