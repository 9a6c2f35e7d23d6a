package app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import formal.twocodedemo.FormalMainActivity;

import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void loginOpensTheMainScreen() throws Exception {
        Intent next = login("zhangsan", "123456");
        System.out.println("NEXT " + next + " " + next.getExtras());
        assertEquals(FormalMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
