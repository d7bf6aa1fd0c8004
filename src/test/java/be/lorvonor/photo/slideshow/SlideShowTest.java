/*
 * Tests how a SlideShow steps through its items. Nested shows are walked in order, forward and
 * back, and each photo is numbered by its place in the whole show. The time order puts files by
 * last modification ahead of sub-shows, and shows that hold no photos give no item. The first two
 * tests set the ORDER preference before building the show, since the show reads it.
 */
package be.lorvonor.photo.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.selector.DefaultSlideShowOptions;
import be.lorvonor.photo.selector.item.LocalFileItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the name of the File that backs an item's content; every item in these tests is a
     * LocalFileItem.
     */
    private String name(SlideShowContent content) {
        return ((File) content.getContent()).getName();
    }

    @Test
    public void photosOfNestedShowsComeInOrderForwardAndBack() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ORDER", "1").commit();
        SlideShow top = new SlideShow(RuntimeEnvironment.getApplication(), null, null,
                new DefaultSlideShowOptions(RuntimeEnvironment.getApplication()), "top");
        // sub is built with top in the parent slot, and its photos are numbered as part of top.
        SlideShow sub = new SlideShow(RuntimeEnvironment.getApplication(), top, null, null, "sub");
        sub.addItems(new ArrayList<SlideShowItem>(Arrays.asList(new LocalFileItem(sub, new File("b.jpg")),
                new LocalFileItem(sub, new File("c.jpg")))));
        top.addItems(new ArrayList<SlideShowItem>(Arrays.asList(new LocalFileItem(top, new File("a.jpg")), sub,
                new LocalFileItem(top, new File("d.jpg")))));

        List<String> forward = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        // Five steps over four photos: the fifth wraps around to a.jpg, which is numbered 1 again.
        for (int i = 0; i < 5; i++) {
            forward.add(name(top.getNextItem()));
            numbers.add(top.getCurrentNumberOfFile());
        }
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg", "d.jpg", "a.jpg"), forward);
        assertEquals(Arrays.asList(1, 2, 3, 4, 1), numbers);
        // sub counts as its two photos, not as one item, so the total is 4.
        assertEquals(4, top.getNumberOfFiles());

        List<String> back = new ArrayList<>();
        // Going back from the wrapped-around a.jpg gives d first, then crosses into sub in
        // reverse, c before b.
        for (int i = 0; i < 4; i++) {
            back.add(name(top.getPreviousItem()));
        }
        assertEquals(Arrays.asList("d.jpg", "c.jpg", "b.jpg", "a.jpg"), back);
    }

    @Test
    public void theTimeOrderKeepsPhotosByAgeBeforeFolders() throws Exception {
        // ORDER "2" selects the time order.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ORDER", "2").commit();
        SlideShow top = new SlideShow(RuntimeEnvironment.getApplication(), null, null,
                new DefaultSlideShowOptions(RuntimeEnvironment.getApplication()), "top");
        File old = tmp.newFile("z.jpg"), young = tmp.newFile("a.jpg");
        // z.jpg is older (1,000,000 ms) than a.jpg (2,000,000 ms), so it must sort first despite
        // its name.
        old.setLastModified(1000000);
        young.setLastModified(2000000);
        List<SlideShowItem> items = new ArrayList<SlideShowItem>(Arrays.asList(new LocalFileItem(top, young),
                new LocalFileItem(top, old), new SlideShow(RuntimeEnvironment.getApplication(), top, null, null, "M")));
        top.sort(items);
        List<String> names = new ArrayList<>();
        for (SlideShowItem item : items) {
            names.add(item.getName());
        }
        // Names come back upper-cased, and the sub-show M follows both files.
        assertEquals(Arrays.asList("Z.JPG", "A.JPG", "M"), names);
    }

    @Test
    public void showsWithoutPhotosGiveNoItem() {
        // A location whose init adds nothing, so no show built on it gains photos.
        SlideShowLocation none = new SlideShowLocation(RuntimeEnvironment.getApplication(), true) {
            public void init(SlideShow slideShow) {
            }

            public UriScheme getType() {
                return UriScheme.FILE;
            }
        };
        SlideShow top = new SlideShow(RuntimeEnvironment.getApplication(), null, none,
                new DefaultSlideShowOptions(RuntimeEnvironment.getApplication()), "top");
        top.addItems(new ArrayList<SlideShowItem>(Arrays.asList(new SlideShow(RuntimeEnvironment.getApplication(), top, none, null, "a"),
                new SlideShow(RuntimeEnvironment.getApplication(), top, none, null, "b"))));
        // With only empty sub-shows, both directions give null.
        assertNull(top.getNextItem());
        assertNull(top.getPreviousItem());
        // A show with no items at all gives null as well.
        assertNull(new SlideShow(RuntimeEnvironment.getApplication(), null, none, null, "empty").getPreviousItem());
    }
}
