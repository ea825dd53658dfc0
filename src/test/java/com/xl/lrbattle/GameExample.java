package com.xl.lrbattle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The example: the game's part. Starts the app and the game server, then runs the script named by
 * -Dscript a line at a time: "method arg..." calls StarSDKUtil as Unity does; "player ..." answers
 * the open screen (google id name email | facebook id name | share | cancel | confirm).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        GameHost host = new GameHost();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "example/sample.txt")))) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] w = line.split(" ");
            if (!w[0].equals("player")) {
                Object result = host.call(w[0], Arrays.copyOfRange(w, 1, w.length));
                if (result != null) System.out.println("returned " + result);
            } else if (w[1].equals("confirm")) {
                ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (w[1].equals("cancel")) {
                host.answer(Activity.RESULT_CANCELED, null);
            } else {
                Intent data = new Intent().putExtra("id", w.length > 2 ? w[2] : null)
                        .putExtra("name", w.length > 3 ? w[3] : null).putExtra("email", w.length > 4 ? w[4] : null);
                host.answer(Activity.RESULT_OK, data);
            }
            host.pump(1500);
        }
    }
}
