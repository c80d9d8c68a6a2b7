/*
 * Alice, holding 0.5 BTC, opens the wallet and its receive screen, whose address text, QR code and
 * copy button must all give the server's BTC address for her. The QR bitmap is read back with
 * ZXing after padding it with white, and the copy is checked through the toast and the system
 * clipboard.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.wallet.WalletActivity;
import io.quanorix.hashare.wallet.WalletQRCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class ReceiveTest extends StandInTest {

    @Test
    public void theQrCodeAndTheCopiedTextAreTheWalletAddress() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        StandIns.im.state().wallets.deposit(me, "BTC", 0.5);
        Payer.logIn(me);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent(app, WalletActivity.class))
                .setup().get();
        // Waiting for "0.5" shows the screen is on BTC and loaded before its QR button is tapped.
        StandIns.waitFor(() -> "0.5".equals(Payer.text(wallet, R.id.balance_text)));

        Payer.click(Payer.shown(wallet.getWindow().getDecorView(), R.id.wallet_qr_btn));
        WalletQRCodeActivity receive = StandIns.next(app, WalletQRCodeActivity.class);
        String address = StandIns.im.state().wallets.addressOf(me, "BTC");
        assertEquals(address, Payer.text(receive, R.id.wallet_qrcode_address_text));
        Bitmap qr = ((BitmapDrawable) ((ImageView) receive.findViewById(R.id.wallet_qrcode_image)).getDrawable()).getBitmap();
        // The code holds the coin-prefixed form, while the text under it shows the bare address.
        assertEquals("wallet_BTC:" + address, decode(qr));

        Payer.click(receive.findViewById(R.id.wallet_address_copy_btn));
        assertEquals("Address has been copied", StandIns.toast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getText().toString());
    }

    /** Reads the code as a scanner would, on a white border. */
    private static String decode(Bitmap qr) throws Exception {
        // ZXing reads a code more reliably with a light margin around it, so 20 white pixels are
        // added on every side; a 200 by 200 bitmap becomes 240 by 240.
        int border = 20;
        int width = qr.getWidth() + 2 * border;
        int height = qr.getHeight() + 2 * border;
        int[] pixels = new int[width * height];
        // Opaque white ARGB fills the margin before the code is copied into the middle.
        java.util.Arrays.fill(pixels, 0xffffffff);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Rows are stored one after another, so pixel (x, y) lands at (y + 20) * width + x
                // + 20; for a 200-wide code, (0, 0) lands at 20 * 240 + 20 = 4820.
                pixels[(y + border) * width + x + border] = qr.getPixel(x, y);
            }
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
