package com.dalvetia.watercleaners;

import com.dalvetia.watercleaners.activity.UserLogin;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The login form's own rule: an empty phone or a short password keeps the user there. */
public class LoginFormTest extends AppTest {

    @Test
    public void emptyPhoneOrShortPasswordStaysWithItsMessage() throws Exception {
        UserLogin login = open(UserLogin.class);
        click(login, R.id.login);
        toastShows("账号不能为空");

        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.pwd, "12345");
        click(login, R.id.login);
        toastShows("密码不能少于6位");

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
