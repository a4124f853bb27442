/*
 * Checks that User keeps two separate stored copies: the meta written by updateUser and the info
 * written by saveUserInfo. Settings.setUid changes only the meta's uid, and clearUserLocal makes
 * the meta invalid. A second test saves an address string, reads it back and cleans it.
 */
package com.dratezo.util;

import com.dratezo.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void userMetaAndInfoAreKeptApartAndCleared() {
        User meta = new User();
        meta.uid = 7;
        meta.identity = "secret";
        meta.nickname = "old";
        meta.updateUser();
        User info = new User();
        info.uid = 7;
        info.nickname = "new";
        info.saveUserInfo();

        assertEquals("old", User.getUserMeta().nickname);
        assertEquals("secret", User.getUserMeta().identity);
        assertEquals("new", User.getUserInfo().nickname);
        assertTrue(User.getUserMeta().isValid());

        // Only the meta's uid changes; the info still reads 7.
        Settings.getInstance().setUid(8);
        assertEquals(8, User.getUserMeta().uid);
        assertEquals(7, User.getUserInfo().uid);

        User.clearUserLocal();
        assertFalse(User.getUserMeta().isValid());
    }

    @Test
    public void addressIsSavedAndCleaned() {
        Settings.getInstance().saveAddress("[\"a\"]");
        assertEquals("[\"a\"]", Settings.getInstance().getAddress());
        Settings.getInstance().cleanAddress();
        // isEmpty accepts both null and an empty string, so either result passes after cleaning.
        assertTrue(android.text.TextUtils.isEmpty(Settings.getInstance().getAddress()));
    }
}
