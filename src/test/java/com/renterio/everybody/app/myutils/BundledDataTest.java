/*
 * Builds MyUtils' geo and exercise tables from the bundled asset sheets and checks their lookups.
 * For geo it checks the lists of cities, areas and details. For exercises it checks the four group
 * headers and some sample rows. It also checks that SoundSearcherHangul matches names by initial
 * consonants mixed with whole syllables.
 */
package com.renterio.everybody.app.myutils;

import com.renterio.everybody.model.ExerciseListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The spreadsheets in assets as MyUtils reads them, and the initial-consonant search over the exercise names. */
@RunWith(RobolectricTestRunner.class)
public class BundledDataTest {

    @Test
    public void geoListsCitiesAreasAndDetails() {
        // Each table is built from the application's assets before it is read.
        MyUtils.geo.build(RuntimeEnvironment.getApplication());
        // the profile screens take position 7 for the city without an area level
        assertEquals("세종특별자치시", MyUtils.geo.getArrayCity()[7]);
        assertArrayEquals(new String[]{"종로구", "강남구"}, MyUtils.geo.getArrayArea("서울특별시"));
        assertArrayEquals(new String[]{"청운효자동", "사직동"}, MyUtils.geo.getArrayDetail("서울특별시", "종로구"));
        // A city with no area level gives an empty area array, and its details are looked up with
        // a null area.
        assertEquals(0, MyUtils.geo.getArrayArea("세종특별자치시").length);
        assertArrayEquals(new String[]{"조치원읍", "한솔동"}, MyUtils.geo.getArrayDetail("세종특별자치시", null));
    }

    @Test
    public void exerciseListHasFourGroupsAndInitialConsonantSearch() {
        MyUtils.exercise.build(RuntimeEnvironment.getApplication());
        ArrayList<ExerciseListModel> list = MyUtils.exercise.assembledExerciseList();
        // TOP_, BOTTOM_, BODY_ and O2_ are the indices of the group header rows in the flat list.
        // Each group's exercises follow its header, so TOP_ + 1 is that group's first exercise.
        assertEquals("상체", list.get(MyUtils.exercise.TOP_).getExerciseName());
        assertEquals("하체", list.get(MyUtils.exercise.BOTTOM_).getExerciseName());
        assertEquals("전신 운동", list.get(MyUtils.exercise.BODY_).getExerciseName());
        assertEquals("유산소", list.get(MyUtils.exercise.O2_).getExerciseName());
        ExerciseListModel bench = list.get(MyUtils.exercise.TOP_ + 1);
        assertEquals("벤치프레스", bench.getExerciseName());
        // The invalid flags come back as the string "1", not as booleans.
        assertEquals("1", bench.getInvalidWeight());
        ExerciseListModel treadmill = list.get(MyUtils.exercise.O2_ + 1);
        assertEquals("런닝머신", treadmill.getExerciseName());
        assertEquals("1", treadmill.getInvalidTime());
        assertEquals(Integer.valueOf(11), Integer.valueOf(treadmill.getGroupKey()));

        // "ㅍ레ㅅ" finds every ...프레스 and nothing else
        ArrayList<String> found = new ArrayList<>();
        // Every row is tested, headers included, so the three matches must appear in list order
        // and no header may match.
        for (ExerciseListModel model : list) {
            if (SoundSearcherHangul.matchString(model.getExerciseName(), "ㅍ레ㅅ")) found.add(model.getExerciseName());
        }
        assertArrayEquals(new String[]{"벤치프레스", "숄더프레스", "레그프레스"}, found.toArray());
    }
}
