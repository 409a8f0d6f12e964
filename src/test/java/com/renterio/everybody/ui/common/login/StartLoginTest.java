package com.renterio.everybody.ui.common.login;

import com.renterio.everybody.AppTestBase;
import com.renterio.everybody.ui.trainer.MainActivityTrainer;
import com.renterio.everybody.ui.user.MainActivityUser;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartLoginTest extends AppTestBase {

    @Test
    public void memberLogsInToTheMemberScreen() {
        signUp("member@everybody.test", "abcd1234", "김회원", 0);
        MainActivityUser main = logIn("member@everybody.test", "abcd1234", MainActivityUser.class);
        assertTrue(!main.isFinishing());
    }
}
