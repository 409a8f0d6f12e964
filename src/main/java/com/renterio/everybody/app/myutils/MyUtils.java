/*
 * Helpers shared across the app: keyboard input filters, password, email and phone checks,
 * URL-safe Base64, a reflective field dump, current-date strings, and two spreadsheet-backed
 * lookups loaded from bundled assets. The nested geo class reads an address sheet into a static
 * string table; its three lookups then scan that table for cities, areas within a city, and
 * details within an area. The nested exercise class reads an exercise sheet into a static list,
 * records where each group starts, and later turns that list into a flat display list with four
 * group header rows. Both nested classes need their build method called with a Context before
 * their lookups return data.
 */
package com.renterio.everybody.app.myutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renterio.everybody.app.logger.LogManager;
import com.renterio.everybody.model.ExerciseListModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Holds only static members, so every caller shares the same geo and exercise tables.
 */
public class MyUtils {
    public static final String TAG = "MyUtils";

    /**
     * Android calls filter with the text being inserted; returning "" drops that whole insertion
     * and returning null keeps it unchanged. The check runs on all of source, not just start to
     * end. An empty source, as on deletion, matches the starred pattern and is let through.
     */
    public static InputFilter getFilterNum = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //source에는 키보드로 입력한 값이 전달된다.
            Pattern ps = Pattern.compile("^[0-9]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };
    /**
     * Same accept-or-drop rule as the digit filter, allowing only ASCII letters.
     */
    public static InputFilter getFilterAlphabet = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-zA-Z]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };
    /**
     * Accepts only characters in the Hangul jamo range ㄱ-ㅣ and the syllable range 가-힣, so a mixed
     * paste such as "가a" is dropped whole.
     */
    public static InputFilter getFilterHangul = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };
    /**
     * Accepts ASCII letters and digits in any mix; one other character anywhere rejects the whole
     * insertion.
     */
    public static InputFilter getFilterNumAlphabet = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-zA-Z0-9]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * find() returns true as soon as any one listed character appears anywhere in pw, so "abc!"
     * passes.
     */
    public static boolean pwdCheckSpecialLetters(String pw){
        Pattern pattern = Pattern.compile("([!,@,#,$,%,^,&,*,?,_,~])");
        Matcher match = pattern.matcher(pw);
        return match.find();
    }

    /**
     * Like checkNumber below, this tests for at least one match anywhere, not for the whole
     * string.
     */
    public static boolean checkAlphabet(String alphabet){
        Pattern pattern = Pattern.compile("([a-zA-Z])");
        Matcher match = pattern.matcher(alphabet);
        return match.find();
    }

    public static boolean checkNumber(String number){
        Pattern pattern = Pattern.compile("([0-9])");
        Matcher match = pattern.matcher(number);
        return match.find();
    }

    /**
     * True only when pw has at least 8 characters, at least one digit and at least one ASCII
     * letter: "abcd1234" passes, while "abcdefgh" and "abc123" fail. A null pw throws at the
     * length call.
     */
    public static boolean pwdCheck(String pw){
        boolean state = false;
        if (pw.length() >= 8){
            Pattern pattern = Pattern.compile("([0-9])");
            Matcher match = pattern.matcher(pw);
            if (match.find()){
                Pattern pattern_ = Pattern.compile("([a-zA-Z])");
                Matcher match_ = pattern_.matcher(pw);
                state = match_.find();
            }
        }
        return state;
    }

    public static boolean validateEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Splits on '+', '-' and space and joins the tokens, so those characters are stripped; any
     * other character stays and changes the length checked below.
     */
    public static String assemblePhoneNum(String phoneNum){
        StringTokenizer st1 = new StringTokenizer(phoneNum, "+- ");
        ArrayList<String> list = new ArrayList<String>();
        while(st1.hasMoreElements()){
            list.add(st1.nextToken());
        }

        String assemblePhoneNum = "";

        for (int i = 0; i < list.size(); i++){
            assemblePhoneNum += list.get(i);
        }

        // An input that fits none of the three shapes yields "".
        String result = "";
        // Three shapes are accepted. Twelve digits starting "82": "+82 10-1234-5678" becomes
        // "821012345678", then "01012345678". Eleven digits with one of the listed three-digit
        // prefixes pass unchanged. Eight digits get "010" in front. The && short-circuit means
        // substring only runs once the length is known to be long enough.
        if (assemblePhoneNum.length() == 12 && assemblePhoneNum.substring(0, 2).equals("82"))
            result = "0"+assemblePhoneNum.substring(2);
        else if (assemblePhoneNum.length() == 11 && (assemblePhoneNum.substring(0, 3).equals("010") ||
                assemblePhoneNum.substring(0, 3).equals("017") || assemblePhoneNum.substring(0, 3).equals("011") ||
                assemblePhoneNum.substring(0, 3).equals("012") || assemblePhoneNum.substring(0, 3).equals("016")||
                assemblePhoneNum.substring(0, 3).equals("019")))
            result = assemblePhoneNum;
        else if (assemblePhoneNum.length() == 8)
            result = "010"+assemblePhoneNum;

        return result;
    }


    /**
     * Encodes the platform-default bytes of content without padding or line breaks, then swaps '+'
     * and '/' for '-' and '_' to get the URL-safe alphabet. A null content returns null.
     */
    public static String getBase64encode(String content){
        String safeString = null;
        if (content != null){
            safeString = new String(Base64.encode(content.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP));
            // After these swaps the output can be read back by getBase64decode, which decodes with
            // the URL-safe alphabet.
            safeString = safeString.replace('+', '-');
            safeString = safeString.replace('/', '_');
        }
        return safeString;
    }

    /**
     * Reverses getBase64encode: URL-safe alphabet, no padding expected, bytes turned back into a
     * string with the platform default charset.
     */
    public static String getBase64decode(String content){
        byte[] decode = Base64.decode(content, Base64.URL_SAFE | Base64.NO_PADDING);
        return new String(decode);
    }

    /**
     * Pushes digits from least to most significant onto the front of the list, then pops them back
     * most significant first and parses the joined text. For 305 the pushes are 5, 0, 3, the pops
     * give "305", and the result is 305.
     */
    public static int numberToDigit(int number){
        LinkedList<Integer> stack = new LinkedList<>();
        int offset = 10;
        // For zero or a negative number this loop never runs, s_result stays "", and parseInt
        // throws NumberFormatException.
        for (int i = number; i > 0; i = i/offset){
            stack.push(i%offset);
        }

        String s_result = "";
        while (!stack.isEmpty()){
            s_result = s_result +String.valueOf(stack.pop());
        }
        return Integer.parseInt(s_result);
    }

    /**
     * Builds a boxed, multi-line dump of the object's own declared fields via reflection;
     * inherited fields are not listed. A null obj throws at getClass.
     */
    public static String toString(Object obj) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("*********************************************************************************************\n");
        sb.append("*********************************************************************************************\n");
        sb.append("********** CLASS NAME : ");
        sb.append(obj.getClass().getName());
        sb.append("\n");
        sb.append("*********************************************************************************************\n");
        sb.append("********** PARAMETERS \n");

        // setAccessible lets private fields be read. A field whose access still fails is logged
        // and left out, and the loop goes on.
        for (Field field : obj.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                // Null-valued fields and any field named "logger" are left out of the dump.
                if (value == null) continue;
                String n = field.getName();
                if (n.toString().equals("logger"))continue;
                sb.append("********** ");
                String name = n.toString();
                sb.append(name);
                // Pads each name to 15 characters so the '=' signs line up: "id" gets 13 spaces,
                // while names of 15 or more characters get none.
                for (int i = 0; i < 15-name.length(); i++)sb.append(" ");
                sb.append(" = ");
                sb.append(value);
                sb.append("\n");
            } catch (IllegalArgumentException e1) {
                Log.i("IllegalArgument", e1.toString());
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                Log.i("IllegalAccess", e1.toString());
                e1.printStackTrace();
            }
        }
        sb.append("*********************************************************************************************\n");
        sb.append("*********************************************************************************************\n");

        return sb.toString();
    }

    /**
     * Mode values for getDate; values other than these six make it return null.
     */
    public static final int YEAR = 0;
    public static final int MONTH = 1;
    public static final int DAY = 2;
    public static final int DATE = 3;
    public static final int TIME = 4;
    public static final int FULL = 5;
    /**
     * Formats one reading of the clock, so every part agrees on the same instant, using the
     * default locale and time zone. is64Format only applies to DATE, TIME and FULL, which it
     * passes through getBase64encode; YEAR, MONTH and DAY always come back plain.
     */
    public static String getDate(int mode, boolean is64Format){
        long mNow = System.currentTimeMillis();
        Date mDate = new Date(mNow);
        SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat CurTimeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat CurMonthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat CurDayFormat= new SimpleDateFormat("dd");
        SimpleDateFormat CurHourFormat= new SimpleDateFormat("HH");
        SimpleDateFormat CurMinuteFormat= new SimpleDateFormat("mm");
        // FULL joins date and time with '_' to give a single token with no space.
        SimpleDateFormat CurFullFormat= new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

        String strCurDate = CurDateFormat.format(mDate);
        String strCurTime = CurTimeFormat.format(mDate);
        String strCurYear = CurYearFormat.format(mDate);
        String strCurMonth = CurMonthFormat.format(mDate);
        String strCurDay = CurDayFormat.format(mDate);
        String strCurHour = CurHourFormat.format(mDate);
        String strCurMinute = CurMinuteFormat.format(mDate);
        String strCurFull = CurFullFormat.format(mDate);

        String result;
        switch (mode){
            case YEAR: result = strCurYear;break;
            case MONTH: result = strCurMonth;break;
            case DAY: result = strCurDay;break;
            case DATE: if (is64Format) strCurDate = MyUtils.getBase64encode(strCurDate);result = strCurDate;break;
            case TIME: if (is64Format) strCurTime = MyUtils.getBase64encode(strCurTime);result = strCurTime;break;
            case FULL: if (is64Format) strCurFull = MyUtils.getBase64encode(strCurFull);result = strCurFull;break;
            default: result = null;
        }

        return result;
    }

    /**
     * Static table of the address sheet plus lookups over it. build must run first; until then
     * data is null and every lookup returns an empty array.
     */
    public static class geo {
        /**
         * Column indices into data; the lookups below use the same numbers, 2, 4 and 6, directly.
         */
        public static final int CITY = 2;
        public static final int AREA = 4;
        public static final int DETAIL = 6;
        /**
         * Filled by build and shared by all three lookups; a second build replaces it.
         */
        private static String[][] data = null;
        /**
         * Copies the first sheet of the bundled workbook cell by cell into data. Any failure is
         * printed and swallowed, leaving data as far as it got, or null if the array was never
         * made. The finally block closes the workbook and then the stream whether or not reading
         * worked.
         */
        public static void build(Context context){
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = null;
            Workbook workbook = null;
            try {
                inputStream = assetManager.open("geocode021.xls");

                if (inputStream != null)   LogManager.getLogger().d("MyUtils", "geocode021.xls is not null");

                workbook = Workbook.getWorkbook(inputStream);
                Sheet sheet = workbook.getSheet(0);

                // One more row than the sheet holds is allocated. Cells that never get filled stay
                // null, and the lookups treat a null cell as the end of the table.
                int rowLength = sheet.getRows()+1;
                int columnsLength = sheet.getColumns();
                data = new String[rowLength][columnsLength];

                for (int row=0; row<rowLength; row++){
                    // Copying stops at row 3856 even if the sheet has more rows; rows past it stay
                    // null.
                    if (row != 3856){
                        for (int col=0; col<columnsLength; col++){
                            Cell cell = sheet.getCell(col, row);
                            data[row][col] = cell.getContents();
                        }
                    }else break;
                }
            } catch (IOException | BiffException e) {e.printStackTrace();}
            catch (Exception e){e.printStackTrace();}
            finally {
                if (workbook != null) workbook.close();
                if (inputStream != null) try { inputStream.close(); } catch (IOException e) {e.printStackTrace();}
            }
        };

        /**
         * Walks the city column, column 2, until an index runs past the table or a null cell is
         * hit, and adds a city when the next row's city differs. Each consecutive run of one city
         * is therefore listed once, at its last row. Rows equal to the header text "시도명" and empty
         * cells are skipped. Exceptions other than the two that end the walk skip the row and go
         * on.
         */
        public static String[] getArrayCity(){
            int index = 0;
            boolean isCity = true;
            ArrayList<String> result = new ArrayList<>();
            if (data != null){
                do {
                    try {
                        String city = data[index][2];
                        if (!"시도명".equals(city) && city.length() > 0){
                            // Reads one row ahead so a city is only added when the next row's
                            // value differs.
                            String dummy = data[index + 1][2];
                            // When the next row is the null end of the table the city is added
                            // here. The dummy.equals call just after then throws
                            // NullPointerException, which ends the walk.
                            if (dummy == null)result.add(city);
                            // Besides skipping cities containing "출장", two fixed pairs are not
                            // added: 경기도 when the next row is 강원도, and 강원도 when the next row is
                            // 충청북도.
                            if (!city.contains("출장") && !dummy.equals(city) && (!dummy.equals("강원도") || !city.equals("경기도")) && (!dummy.equals("충청북도") || !city.equals("강원도")))
                                result.add(city);
                        }
                    } catch (ArrayIndexOutOfBoundsException e){
                        isCity = false;
                    } catch (NullPointerException e){
                        isCity = false;
                    } catch (Exception e){}
                    index++;
                }while(isCity);
            }

            // Copies the list into an array of the same size; the order is the table's row order.
            String[] r = new String[result.size()];
            int count=0;
            for (String string : result) {
                r[count] = string;
                count ++;
            }

            return r;
        }

        /**
         * Lists the areas, column 4, on rows whose city equals geoCity, again one per run by
         * comparing with the next row's area. Rows of other cities are passed over without ending
         * the walk. A null geoCity throws on the first row, so the result is empty.
         */
        public static String[] getArrayArea(String geoCity){
            int index = 0;
            boolean isCity = true;
            String area;
            String dummy;
            ArrayList<String> result = new ArrayList<>();
            if (data != null) {
                do {
                    try {
                        String city = data[index][2];
                        if (geoCity.equals(city)) {
                            area = data[index][4];
                            // The next row is compared even when it belongs to another city, so
                            // the last area of a city always differs from the following one and is
                            // kept.
                            dummy = data[index+1][4];
                            if (area.length() > 0) {
                                if (dummy == null) result.add(area);
                                // An area is only kept when it does not contain "출장" and the row's
                                // detail cell, column 6, is not empty.
                                if (!area.contains("출장") && !data[index][6].equals("") && data[index][6].length() != 0 && !dummy.equals(area))
                                    result.add(area);
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e){
                        isCity = false;
                    } catch (NullPointerException e){
                        isCity = false;
                    } catch (Exception e){}
                    index++;
                } while (isCity);
            }

            String[] r = new String[result.size()];
            int count=0;
            for (String string : result) {
                r[count] = string;
                count ++;
            }

            return r;
        }

        /**
         * Lists every non-empty detail, column 6, for rows matching geoCity and geoArea in row
         * order, without removing repeats.
         */
        public static String[] getArrayDetail(String geoCity, String geoArea){
            int index = 0;
            boolean isCity = true;
            String area;
            ArrayList<String> result = new ArrayList<>();
            if (data != null) {
                do {
                    try {
                        String city = data[index][2];
                        if (geoCity.equals(city)) {
                            area = data[index][4];
                            // For 세종특별자치시 the area is not compared: every non-empty detail of that
                            // city is returned whatever geoArea is, and the "출장" filter is not
                            // applied.
                            if (city.equals("세종특별자치시") && data[index][6].length() > 0)result.add(data[index][6]);
                            else if (area.length() > 0 && area.equals(geoArea) && data[index][6].length() > 0 && !data[index][6].contains("출장"))
                                result.add(data[index][6]);
                        }
                    } catch (ArrayIndexOutOfBoundsException e){
                        isCity = false;
                    } catch (NullPointerException e){
                        isCity = false;
                    } catch (Exception e){}
                    index++;
                } while (isCity);
            }

            String[] r = new String[result.size()];
            int count=0;
            for (String string : result) {
                r[count] = string;
                count ++;
            }

            return r;
        }

    }

    /**
     * Asks PowerManager whether the screen is on; the Context must be able to return the power
     * service.
     */
    public static boolean isScreenOn(Context con){
        PowerManager pm=(PowerManager)con.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Hides the soft keyboard using the window token of the view that has focus.
     */
    public static void hideKeyboard(Activity con){
        InputMethodManager imm= (InputMethodManager) con.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = con.getCurrentFocus();
        // With no focused view a fresh View is made so the call below has a view to take a token
        // from.
        if (view == null) {
            view = new View(con);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the keyboard state rather than only showing it, so the outcome depends
     * on whether the keyboard is already up.
     */
    public static void showKeyboard(Activity con){
        InputMethodManager imm= (InputMethodManager) con.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Static exercise catalogue read from a bundled sheet. build fills data and the group start
     * indices; assembledExerciseList then reads both to make a list with header rows. If build was
     * never run, data is null and assembledExerciseList returns null.
     */
    public static class exercise {
        public static final String TAG = "MyUtils.exercise";

        /**
         * Column positions in the sheet. build reads every column listed here except INDATE, which
         * falls to the default case.
         */
        public static final int GROUP_KEY = 0;
        public static final int GROUP_NAME1 = 1;
        public static final int GROUP_NAME2 = 2;
        public static final int EXERCISE_NAME = 3;
        public static final int WEIGHT = 4;
        public static final int COUNT = 5;
        public static final int SET = 6;
        public static final int TIME = 7;
        public static final int INDATE = 8;
        public static final int URL = 9;
        /**
         * Rows of the sheet after the header row, in sheet order.
         */
        static ArrayList<ExerciseListModel> data = null;
        /**
         * Index in data of the first row of each group, set by build.
         */
        static int top = 0;
        static int bottom = 0;
        static int body = 0;
        static int o2 = 0;
        /**
         * Each flag makes build keep only the first index of its group. Nothing here sets them
         * back to true, so on a later build the indices already recorded are kept.
         */
        static boolean topFirst = true;
        static boolean bottomFirst = true;
        static boolean bodyFirst = true;
        static boolean o2First = true;

        /**
         * Positions of the four header rows in the last list made by assembledExerciseList, for
         * callers that need to find the group headers.
         */
        public static int TOP_;
        public static int BOTTOM_;
        public static int BODY_;
        public static int O2_;

        /**
         * Group ids 1 to 4; none of the code shown reads them.
         */
        public static final int TOP = 1;
        public static final int BOTTOM = 2;
        public static final int BODY = 3;
        public static final int O2 = 4;

        /**
         * Reads every row after the first of sheet 0 into data, then scans data for the first row
         * of each group name. A failure at any point is printed and swallowed, and the workbook
         * and stream are closed in finally.
         */
        public static void build(Context context) {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = null;
            Workbook workbook = null;
            try {
                inputStream = assetManager.open("exercise.xls");

                if (inputStream != null)
                    LogManager.getLogger().d(TAG, "exercise.xls is not null");

                workbook = Workbook.getWorkbook(inputStream);
                Sheet sheet = workbook.getSheet(0);

                int rowLength = sheet.getRows();
                int columnsLength = sheet.getColumns();

                data = new ArrayList<ExerciseListModel>();

                for (int row = 0; row < rowLength; row++) {
                    // Row 0 is skipped as the header row.
                    if (row > 0) {
                        String groupKey = null;
                        String groupName1 = null;
                        String groupName2 = null;
                        String exerciseName = null;
                        String weight = null;
                        String count = null;
                        String set = null;
                        String time = null;
                        // exerciseImg stays 0 and is never read from the sheet.
                        int exerciseImg = 0;
                        String url = null;

                        for (int col = 0; col < columnsLength; col++) {
                            switch (col) {
                                case GROUP_KEY:
                                    groupKey = sheet.getCell(col, row).getContents();
                                    break;
                                case GROUP_NAME1:
                                    groupName1 = sheet.getCell(col, row).getContents();
                                    break;
                                case GROUP_NAME2:
                                    groupName2 = sheet.getCell(col, row).getContents();
                                    break;
                                case EXERCISE_NAME:
                                    exerciseName = sheet.getCell(col, row).getContents();
                                    break;
                                case WEIGHT:
                                    weight = sheet.getCell(col, row).getContents();
                                    break;
                                case COUNT:
                                    count = sheet.getCell(col, row).getContents();
                                    break;
                                case SET:
                                    set = sheet.getCell(col, row).getContents();
                                    break;
                                case TIME:
                                    time = sheet.getCell(col, row).getContents();
                                    break;
                                case URL:
                                    url = sheet.getCell(col, row).getContents();
                                default:
                                    break;
                            }
                        }
                        if (exerciseName != null && url != null)
                            LogManager.getLogger().d(TAG, exerciseName + " url:" + url);
                        // The fields after url's four nulls and the false flag are left empty
                        // here; only the sheet values are stored.
                        data.add(new ExerciseListModel(groupKey, groupName1, groupName2, exerciseName, weight, count, set, time, exerciseImg, false, null, null, null, null, url));
                    }
                }

                // Finds where each group begins by its groupName1 text. A null groupName1 throws
                // here and the catch below ends the scan, leaving later groups at index 0.
                for (int i = 0; i < data.size(); i++) {
                    String groupName = data.get(i).getGroupName1();
                    switch (groupName.toString()) {
                        case "상체":
                            if (topFirst) {
                                top = i;
                                topFirst = false;
                            }
                            break;
                        case "하체":
                            if (bottomFirst) {
                                bottom = i;
                                bottomFirst = false;
                            }
                            break;
                        case "전신 운동":
                            if (bodyFirst) {
                                body = i;
                                bodyFirst = false;
                            }
                            break;
                        case "유산소":
                            if (o2First) {
                                o2 = i;
                                o2First = false;
                            }
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (BiffException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (workbook != null) workbook.close();
                if (inputStream != null) try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }

        /**
         * Makes a list of data.size() + 4 rows in which a header row comes before each of the four
         * groups. It needs data ordered as "상체", "하체", "전신 운동", "유산소", each group in one run, with
         * "상체" at index 0. Each exercise row is a new model built from the stored row's fields, so
         * the stored entries are not the ones returned. Any exception, including a null data,
         * makes it return null.
         */
        public static ArrayList<ExerciseListModel> assembledExerciseList() {
            ArrayList<ExerciseListModel> list = null;
            try {
                list = new ArrayList<ExerciseListModel>();
                // Four header rows are added, so the loop runs four past data.size().
                int groupPosition = data.size() + 4;
                for (int i = 0; i < groupPosition; i++) {
                    // Each index either takes a header or takes data at i minus the number of
                    // headers already placed. With ten rows and top=0, bottom=3, body=5, o2=8,
                    // headers land at 0, 4, 7 and 11: index 5 takes data[3] and index 12 takes
                    // data[8].
                    if (i == top) {
                        TOP_ = top;
                        // A header row carries only the group title as its exercise name; its
                        // other fields are null, 0 or false.
                        list.add(i, new ExerciseListModel(null, null, null, "상체", null, null, null, null, 0, false, null, null, null, null, null));
                        LogManager.getLogger().d(TAG, "index : " + i + " 상체");
                    } else if (i > top && i < bottom + 1) {
                        String groupKey = data.get(i - 1).getGroupKey();
                        String groupName1 = data.get(i - 1).getGroupName1();
                        String groupName2 = data.get(i - 1).getGroupName2();
                        String exerciseName = data.get(i - 1).getExerciseName();
                        String invalidWeight = data.get(i - 1).getInvalidWeight();
                        String invalidCount = data.get(i - 1).getInvalidCount();
                        String invalidSet = data.get(i - 1).getInvalidSet();
                        String invalidTime = data.get(i - 1).getInvalidTime();
                        int exerciseImg = data.get(i - 1).getExerciseImg();
                        boolean isSelected = data.get(i - 1).isSelected();
                        String url = data.get(i - 1).getUrl();
                        list.add(i, new ExerciseListModel(groupKey, groupName1, groupName2, exerciseName, invalidWeight, invalidCount, invalidSet, invalidTime, exerciseImg, isSelected, null, null, null, null, url));
                        LogManager.getLogger().d(TAG, "index : " + i + " exercise name : " + exerciseName);
                    } else if (i == bottom + 1) {
                        BOTTOM_ = bottom + 1;
                        list.add(i, new ExerciseListModel(null, null, null, "하체", null, null, null, null, 0, false, null, null, null, null, null));
                        LogManager.getLogger().d(TAG, "index : " + i + " 하체");
                    } else if (i > bottom + 1 && i < body + 2) {
                        String groupKey = data.get(i - 2).getGroupKey();
                        String groupName1 = data.get(i - 2).getGroupName1();
                        String groupName2 = data.get(i - 2).getGroupName2();
                        String exerciseName = data.get(i - 2).getExerciseName();
                        String invalidWeight = data.get(i - 2).getInvalidWeight();
                        String invalidCount = data.get(i - 2).getInvalidCount();
                        String invalidSet = data.get(i - 2).getInvalidSet();
                        String invalidTime = data.get(i - 2).getInvalidTime();
                        int exerciseImg = data.get(i - 2).getExerciseImg();
                        boolean isSelected = data.get(i - 2).isSelected();
                        String url = data.get(i - 2).getUrl();
                        list.add(i, new ExerciseListModel(groupKey, groupName1, groupName2, exerciseName, invalidWeight, invalidCount, invalidSet, invalidTime, exerciseImg, isSelected, null, null, null, null, url));
                        LogManager.getLogger().d(TAG, "index : " + i + " exercise name : " + exerciseName);
                    } else if (i == body + 2) {
                        BODY_ = body + 2;
                        list.add(i, new ExerciseListModel(null, null, null, "전신 운동", null, null, null, null, 0, false, null, null, null, null, null));
                        LogManager.getLogger().d(TAG, "index : " + i + " 전신 운동");
                    } else if (i > body + 2 && i < o2 + 3) {
                        String groupKey = data.get(i - 3).getGroupKey();
                        String groupName1 = data.get(i - 3).getGroupName1();
                        String groupName2 = data.get(i - 3).getGroupName2();
                        String exerciseName = data.get(i - 3).getExerciseName();
                        String invalidWeight = data.get(i - 3).getInvalidWeight();
                        String invalidCount = data.get(i - 3).getInvalidCount();
                        String invalidSet = data.get(i - 3).getInvalidSet();
                        String invalidTime = data.get(i - 3).getInvalidTime();
                        int exerciseImg = data.get(i - 3).getExerciseImg();
                        boolean isSelected = data.get(i - 3).isSelected();
                        String url = data.get(i - 3).getUrl();
                        list.add(i, new ExerciseListModel(groupKey, groupName1, groupName2, exerciseName, invalidWeight, invalidCount, invalidSet, invalidTime, exerciseImg, isSelected, null, null, null, null, url));
                        LogManager.getLogger().d(TAG, "index : " + i + " exercise name : " + exerciseName);
                    } else if (i == o2 + 3) {
                        O2_ = o2 + 3;
                        list.add(i, new ExerciseListModel(null, null, null, "유산소", null, null, null, null, 0, false, null, null, null, null, null));
                        LogManager.getLogger().d(TAG, "index : " + i + " 유산소");
                    } else if (i > o2 + 3) {
                        String groupKey = data.get(i - 4).getGroupKey();
                        String groupName1 = data.get(i - 4).getGroupName1();
                        String groupName2 = data.get(i - 4).getGroupName2();
                        String exerciseName = data.get(i - 4).getExerciseName();
                        String invalidWeight = data.get(i - 4).getInvalidWeight();
                        String invalidCount = data.get(i - 4).getInvalidCount();
                        String invalidSet = data.get(i - 4).getInvalidSet();
                        String invalidTime = data.get(i - 4).getInvalidTime();
                        int exerciseImg = data.get(i - 4).getExerciseImg();
                        boolean isSelected = data.get(i - 4).isSelected();
                        String url = data.get(i - 4).getUrl();
                        list.add(i, new ExerciseListModel(groupKey, groupName1, groupName2, exerciseName, invalidWeight, invalidCount, invalidSet, invalidTime, exerciseImg, isSelected, null, null, null, null, url));
                        LogManager.getLogger().d(TAG, "index : " + i + " exercise name : " + exerciseName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Callers get null rather than a partly built list when anything above fails.
                list = null;
            }

            return list;
        }
    }

}
