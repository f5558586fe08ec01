/*
 * Lists country dialling codes for a registration screen and reports the chosen country back to
 * the activity. A static table supplies each row, and the flag icon is found at run time by
 * building a drawable name from the row's code. A row click reads the position stored on the view
 * and calls setCountry with the flag resource and dialling prefix. selectCountry does the same for
 * a code given as text and also returns that row's position.
 */
package com.talbevan.gossips;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Acts as the click listener for every row, so one instance handles clicks for the whole list.
 */
final class CountryCodeAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Each row is {code, dialling prefix, display name}, and the array index is the adapter
     * position. Codes are matched without regard to case, and the first match wins. Several rows
     * share a prefix such as +1, and Japan appears under two codes.
     */
    private static final String[][] COUNTRY_CODES = new String[][] {
        {"ac",  "+247", "Ascension Island"},
        {"ad",	"+376", "Andorra"},
        {"ae",	"+971", "United Arab Emirates"},
        {"af",	"+93",  "Afghanistan"},
        {"ag",  "+1",   "Antigua & Barbuda"},
        {"ai",  "+1",   "Anguilla"},
        {"al",  "+355", "Albania"},
        {"am",  "+374", "Armenia"},
        {"an",  "+599", "Netherlands Antilles"},
        {"ao",  "+244", "Angola"},
        {"aq",  "+672", "Antarctica"},
        {"ar",  "+54",  "Argentina"},
        {"as",  "+1",   "American Samoa"},
        {"at",  "+43",  "Austria"},
        {"au",  "+61",  "Australia"},
        {"aw",  "+297", "Aruba"},
        {"az",  "+994", "Azerbaijan"},
        {"ba",  "+387", "Bosnia and Herzegovina"},
        {"bb",  "+1",   "Barbados"},
        {"bd",  "+880", "Bangladesh"},
        {"be",  "+32",  "Belgium"},
        {"bf",  "+226", "Burkina Faso"},
        {"bg",  "+359", "Bulgaria"},
        {"bh",  "+973", "Bahrain"},
        {"bi",  "+257", "Burundi"},
        {"bj",  "+229", "Benin"},
        {"bm",  "+1",   "Bermuda"},
        {"bn",  "+673", "Brunei Darussalam"},
        {"bo",  "+591", "Bolivia"},
        {"br",  "+55",  "Brazil"},
        {"bs",  "+1",   "Bahama"},
        {"bt",  "+975", "Bhutan"},
        {"bw",  "+267", "Botswana"},
        {"by",  "+375", "Belarus"},
        {"bz",  "+501", "Belize"},
        {"ca",  "+1",   "Canada"},
        {"cd",  "+243", "Democratic Republic of the Congo"},
        {"cf",  "+236", "Central African Republic"},
        {"cg",  "+242", "Congo"},
        {"ch",  "+41",  "Switzerland"},
        {"ci",  "+225", "Cote d'Ivoire (Ivory Coast)"},
        {"ck",  "+682", "Cook Islands"},
        {"cl",  "+56",  "Chile"},
        {"cm",  "+237", "Cameroon"},
        {"cn",  "+86",  "China"},
        {"co",  "+57",  "Colombia"},
        {"cr",  "+506", "Costa Rica"},
        {"cu",  "+53",  "Cuba"},
        {"cv",  "+238", "Cape Verde"},
        {"cy",  "+357", "Cyprus"},
        {"cz",  "+420", "Czech Republic"},
        {"de",  "+49",  "Germany"},
        {"dj",  "+253", "Djibouti"},
        {"dk",  "+45",  "Denmark"},
        {"dm",  "+1",   "Dominica"},
        {"do",  "+1",   "Dominican Republic"},
        {"dz",  "+213", "Algeria"},
        {"ec",  "+593", "Ecuador"},
        {"ee",  "+372", "Estonia"},
        {"eg",  "+20",  "Egypt"},
        {"er",  "+291", "Eritrea"},
        {"es",  "+34",  "Spain"},
        {"et",  "+251", "Ethiopia"},
        {"fi",  "+358", "Finland"},
        {"fj",  "+679", "Fiji"},
        {"fk",  "+500", "Falkland Islands (Malvinas)"},
        {"fm",  "+691", "Micronesia"},
        {"fo",  "+298", "Faroe Islands"},
        {"fr",  "+33",  "France"},
        {"ga",  "+241", "Gabon"},
        {"gb",  "+44",  "United Kingdom (Great Britain)"},
        {"gd",  "+1",   "Grenada"},
        {"ge",  "+995", "Georgia"},
        {"gf",  "+594", "French Guiana"},
        {"gh",  "+233", "Ghana"},
        {"gi",  "+350", "Gibraltar"},
        {"gl",  "+299", "Greenland"},
        {"gm",  "+220", "Gambia"},
        {"gn",  "+224", "Guinea"},
        {"gp",  "+590", "Guadeloupe"},
        {"gq",  "+240", "Equatorial Guinea"},
        {"gr",  "+30",  "Greece"},
        {"gt",  "+502", "Guatemala"},
        {"gu",  "+1",   "Guam"},
        {"gw",  "+245", "Guinea-Bissau"},
        {"gy",  "+592", "Guyana"},
        {"hk",  "+852", "Hong Kong"},
        {"hn",  "+504", "Honduras"},
        {"hr",  "+385", "Croatia"},
        {"ht",  "+509", "Haiti"},
        {"hu",  "+36",  "Hungary"},
        {"id",  "+62",  "Indonesia"},
        {"ie",  "+353", "Ireland"},
        {"il",  "+972", "Israel"},
        {"in",  "+91",  "India"},
        {"io",  "+246", "British Indian Ocean Territory"},
        {"iq",  "+964", "Iraq"},
        {"ir",  "+98",  "Islamic Republic of Iran"},
        {"is",  "+354", "Iceland"},
        {"it",  "+39",  "Italy"},
        {"ja",  "+81",  "Japan"},
        {"jm",  "+1",   "Jamaica"},
        {"jo",  "+962", "Jordan"},
        {"jp",  "+81",  "Japan"},
        {"ke",  "+254", "Kenya"},
        {"kg",  "+996", "Kyrgyzstan"},
        {"kh",  "+855", "Cambodia"},
        {"ki",  "+686", "Kiribati"},
        {"km",  "+269", "Comoros"},
        {"kn",  "+1",   "St. Kitts and Nevis"},
        {"kp",  "+850", "Korea, Democratic People's Republic of"},
        {"kr",  "+82",  "Korea, Republic of"},
        {"kw",  "+965", "Kuwait"},
        {"ky",  "+1",   "Cayman Islands"},
        {"kz",  "+7",   "Kazakhstan"},
        {"la",  "+856", "Lao People's Democratic Republic"},
        {"lb",  "+961", "Lebanon"},
        {"lc",  "+1",   "Saint Lucia"},
        {"li",  "+423", "Liechtenstein"},
        {"lk",  "+94",  "Sri Lanka"},
        {"lr",  "+231", "Liberia"},
        {"ls",  "+266", "Lesotho"},
        {"lt",  "+370", "Lithuania"},
        {"lu",  "+352", "Luxembourg"},
        {"lv",  "+371", "Latvia"},
        {"ly",  "+218", "Libyan Arab Jamahiriya"},
        {"ma",  "+212", "Morocco"},
        {"mc",  "+377", "Monaco"},
        {"md",  "+373", "Moldova, Republic of"},
        {"me",  "+382", "Montenegro"},
        {"mg",  "+261", "Madagascar"},
        {"mh",  "+692", "Marshall Islands"},
        {"mk",  "+389", "Macedonia"},
        {"ml",  "+223", "Mali"},
        {"mm",  "+95",  "Myanmar"},
        {"mn",  "+976", "Mongolia"},
        {"mo",  "+853", "Macau"},
        {"mp",  "+1",   "Northern Mariana Islands"},
        {"mq",  "+596", "Martinique"},
        {"mr",  "+222", "Mauritania"},
        {"ms",  "+1",   "Monserrat"},
        {"mt",  "+356", "Malta"},
        {"mu",  "+230", "Mauritius"},
        {"mv",  "+960", "Maldives"},
        {"mw",  "+265", "Malawi"},
        {"mx",  "+52",  "Mexico"},
        {"my",  "+60",  "Malaysia"},
        {"mz",  "+258", "Mozambique"},
        {"na",  "+264", "Namibia"},
        {"nc",  "+687", "New Caledonia"},
        {"ne",  "+227", "Niger"},
        {"ng",  "+234", "Nigeria"},
        {"ni",  "+505", "Nicaragua"},
        {"nl",  "+31",  "Netherlands"},
        {"no",  "+47",  "Norway"},
        {"np",  "+977", "Nepal"},
        {"nr",  "+674", "Nauru"},
        {"nu",  "+683", "Niue"},
        {"nz",  "+64",  "New Zealand"},
        {"om",  "+968", "Oman"},
        {"pa",  "+507", "Panama"},
        {"pe",  "+51",  "Peru"},
        {"pf",  "+689", "French Polynesia"},
        {"pg",  "+675", "Papua New Guinea"},
        {"ph",  "+63",  "Philippines"},
        {"pk",  "+92",  "Pakistan"},
        {"pl",  "+48",  "Poland"},
        {"pm",  "+508", "St. Pierre & Miquelon"},
        {"pr",  "+1",   "Puerto Rico"},
        {"ps",  "+970", "Gaza Strip"},
        {"pt",  "+351", "Portugal"},
        {"pw",  "+680", "Palau"},
        {"py",  "+595", "Paraguay"},
        {"qa",  "+974", "Qatar"},
        {"re",  "+262", "Reunion"},
        {"ro",  "+40",  "Romania"},
        {"rs",  "+381", "Serbia"},
        {"ru",  "+7",   "Russian Federation"},
        {"rw",  "+250", "Rwanda"},
        {"sa",  "+966", "Saudi Arabia"},
        {"sb",  "+677", "Solomon Islands"},
        {"sc",  "+248", "Seychelles"},
        {"sd",  "+249", "Sudan"},
        {"se",  "+46",  "Sweden"},
        {"sg",  "+65",  "Singapore"},
        {"sh",  "+290", "St. Helena"},
        {"si",  "+386", "Slovenia"},
        {"sk",  "+421", "Slovakia"},
        {"sl",  "+232", "Sierra Leone"},
        {"sm",  "+378", "San Marino"},
        {"sn",  "+221", "Senegal"},
        {"so",  "+252", "Somalia"},
        {"sr",  "+597", "Suriname"},
        {"st",  "+239", "Sao Tome & Principe"},
        {"sv",  "+503", "El Salvador"},
        {"sx",  "+1",   "Sint Maarten"},
        {"sy",  "+963", "Syrian Arab Republic"},
        {"sz",  "+268", "Swaziland"},
        {"tc",  "+1",   "Turks & Caicos Islands"},
        {"td",  "+235", "Chad"},
        {"tg",  "+228", "Togo"},
        {"th",  "+66",  "Thailand"},
        {"tj",  "+992", "Tajikistan"},
        {"tk",  "+690", "Tokelau"},
        {"tm",  "+993", "Turkmenistan"},
        {"tn",  "+216", "Tunisia"},
        {"to",  "+676", "Tonga"},
        {"tr",  "+90",  "Turkey"},
        {"tt",  "+1",   "Trinidad & Tobago"},
        {"tv",  "+688", "Tuvalu"},
        {"tw",  "+886", "Taiwan, Province of China"},
        {"tz",  "+255", "Tanzania, United Republic of"},
        {"ua",  "+380", "Ukraine"},
        {"ug",  "+256", "Uganda"},
        {"uk",  "+44",  "United Kingdom"},
        {"us",  "+1",   "United States of America"},
        {"uy",  "+598", "Uruguay"},
        {"uz",  "+998", "Uzbekistan"},
        {"va",  "+379", "Vatican City State (Holy See)"},
        {"vc",  "+1",   "St. Vincent & the Grenadines"},
        {"ve",  "+58",  "Venezuela"},
        {"vg",  "+1",   "British Virgin Islands"},
        {"vi",  "+1",   "United States Virgin Islands"},
        {"vn",  "+84",  "Viet Nam"},
        {"vu",  "+678", "Vanuatu"},
        {"wf",  "+681", "Wallis & Futuna Islands"},
        {"ws",  "+685", "Samoa"},
        {"ye",  "+967", "Yemen"},
        {"za",  "+27",  "South Africa"},
        {"zm",  "+260", "Zambia"},
        {"zw",  "+263", "Zimbabwe"}
    };
    /**
     * Inflates one country_item row for each new view.
     */
    private final LayoutInflater inflater;
    /**
     * Supplies resources and the package name for flag lookup, and receives the setCountry calls.
     */
    private final RegistrationActivity activity;

    /**
     * Needs both the inflater for rows and the registration activity that receives selections.
     */
    public CountryCodeAdapter(LayoutInflater inflater,
        RegistrationActivity activity)
    {
        this.inflater = inflater;
        this.activity = activity;
    }

    /**
     * Builds a drawable name as flag_ plus the code and resolves it in the app's package.
     * getIdentifier returns 0 when no such drawable exists, and 0 as a compound drawable id means
     * no icon.
     */
    private int getFlagResId(String code) {
        Resources res = activity.getResources();
        return res.getIdentifier("flag_" + code, "drawable",
            activity.getPackageName());
    }

    /**
     * Linear search of the table. pos counts the rows passed, so on a match it equals that row's
     * index. Example: code "AD" matches the second row, pos 1, and the activity gets Andorra's
     * flag and +376.
     */
    public final int selectCountry(String code) {
        int pos = 0;
        String[] selectedCountry = null;
        for (String[] country : COUNTRY_CODES) {
            // equalsIgnoreCase with a null argument returns false, so selectCountry(null) matches
            // nothing.
            if (country[0].equalsIgnoreCase(code)) {
                selectedCountry = country;
                break;
            }
            pos++;
        }
        if (selectedCountry != null) {
            activity.setCountry(getFlagResId(selectedCountry[0]),
                selectedCountry[1]);
        }
        // With no match, pos ends at the table length, one past the last valid position, and
        // setCountry is not called; callers must check the value before using it as a position.
        return pos;
    }

    @Override
    public final int getCount() {
        // The list size is fixed by the static table.
        return COUNTRY_CODES.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the whole row array, which getView casts back.
        return COUNTRY_CODES[position];
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids and stay stable because the table never changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        String[] country = (String[]) getItem(position);
        String message = "Entry: " + country[2];
        GossipsApp.onTrace();
        // Reuses the recycled row when one is given; every field is rewritten below, so nothing
        // from its earlier position remains.
        ViewGroup entry = convertView == null
            ? (ViewGroup) inflater.inflate(LayoutIds.country_item, parent, false)
            : (ViewGroup) convertView;
        // The code view carries both the flag icon and the dialling prefix; the name goes to a
        // separate text view.
        TextView countryCode = (TextView) entry.findViewById(ViewIds.country_code);
        // Flag on the left side only; the other three sides get 0, meaning no drawable.
        countryCode.setCompoundDrawablesWithIntrinsicBounds(
            getFlagResId(country[0]), 0, 0, 0);
        countryCode.setText(country[1]);
        ((TextView) entry.findViewById(ViewIds.country_name)).setText(country[2]);

        // The tag must be refreshed on each bind, because a recycled view would otherwise report
        // its old position on click.
        entry.setTag(ViewIds.position_tag, position);
        // Every row shares this adapter as listener, and onClick tells rows apart by the tag
        // alone.
        entry.setOnClickListener(this);
        return entry;
    }

    @Override
    public final void onClick(View v) {
        String message = "Click: " + v;
        GossipsApp.onTrace();
        // Views without an Integer under position_tag are ignored.
        Object index = v.getTag(ViewIds.position_tag);
        if (index instanceof Integer) {
            // getView set the tag from a position in this same table, so it indexes a real row.
            String[] country = COUNTRY_CODES[(Integer) index];
            activity.setCountry(getFlagResId(country[0]), country[1]);
        }
    }
}
