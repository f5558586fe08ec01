/*
 * Shows a loading view and drives startup. onShow authorizes with the server, and a successful
 * reply stores the player's balance and theme in Main and starts file downloads, which report back
 * through onDownload and onFinishDownload. loadResources must create the roulette sprite before
 * attachChild lays it out next to a percentage label and a caption. Progress rewrites the label
 * and completion switches to EnterScreen. A network error replaces this screen with a fresh
 * DownloadScreen, which runs the whole sequence again.
 */
package com.talbevan.casinosdk;

import android.util.Log;
import android.widget.Toast;

import com.obvovia.np.client.ResponseListener;
import com.obvovia.np.client.listener.NPError;
import com.obvovia.np.client.listener.NPErrorListener;
import com.talbevan.casinosdk.common.FileUtils;
import com.talbevan.casinosdk.common.texture.CachedTextureSource;
import com.talbevan.casinosdk.entity.Balance;
import com.talbevan.casinosdk.net.ServerRequestProcessor;
import com.talbevan.casinosdk.net.command.GameAuthorizationRequest;
import com.talbevan.casinosdk.net.command.GameAuthorizationResponse;
import com.talbevan.casinosdk.screeen.EnterScreen;
import com.talbevan.casinosdk.screeen.slot.component.TextBuilder;
import com.talbevan.casinosdk.service.FileDownloadListener;
import com.talbevan.casinosdk.service.FileDownloadService;

import java.io.IOException;

import org.andengine.b.a_2;
import org.andengine.c.a.i;
import org.andengine.c.a.k;
import org.andengine.c.c.e;
import org.andengine.c.f.b_2;

public class DownloadScreen extends Screen implements FileDownloadListener {

    private CasinoSprite roulette;
    private b_2 percentText;

    public DownloadScreen(CasinoActivity activity, a_2 engine, org.andengine.b.a.a_2 camera) {
        super(activity, engine, camera);
    }

    @Override
    protected void attachChild(e scene) {
        // Centres the sprite: x is half of camera.e() minus its width, so with 800 and a width of
        // 200 it sits at 300.
        roulette.setPosition((camera.e() - roulette.getWidth()) / 2, (camera.f() - roulette.getHeight()) / 2);
        k modifierListener = new k();
        i modifier = new i(modifierListener);
        roulette.registerEntityModifier(modifier);

        percentText = new TextBuilder().setScreen(this)
                .setFont(Fonts.getFontBigGrey())
                .setWidth(200)
                .setPositionX(getHorisontalOffset() + 30)
                .setPositionY(getVerticalOffset() + 30)
                .setTextValue("0 %")
                .setMaxChars(200)
                .build();
        scene.attachChild(percentText);
        scene.a();
        scene.b();
        scene.c();
        scene.attachChild(roulette);
        scene.a(roulette);

        scene.attachChild(new TextBuilder().setScreen(this)
                .setMaxChars(100)
                .setFont(Fonts.getFontBigGrey())
                .setWidth(getScrenWidth())
                .setPositionX(getHorisontalOffset())
                .setPositionY(getVerticalOffset() + getScrenHeight() * .76f)
                .setTextValue("Загрузка...")
                .build());
    }

    @Override
    public void loadResources() {
        roulette = CasinoSprite.create(this, "loading_roulette_x2.png", 0, 0, false);
    }

    @Override
    public void onDownload(int total, int loaded) {
        // Integer percent, truncated: 37 of 200 gives 3700 / 200 = 18. total must be positive, and
        // loaded * 100 must fit in an int, so loaded has to stay under about 21.4 million.
        int percent = loaded * 100/total;
        percentText.a(percent + " %");
        percentText.h();
        Log.i("S2W", "download: " + percent + "%");
    }

    @Override
    public void onFinishDownload() {
        Log.i("S2W", "Finish Download");
        // EnterScreen is built from this screen, so it shares the same activity, engine and
        // camera.
        changeScreen(new EnterScreen(this));
    }

    @Override
    protected void onHide() {

    }

    @Override
    protected void onShow() {
        FileUtils.createExternalDir(activity, "csn_resources");
        final GameAuthorizationRequest request = new GameAuthorizationRequest();
        String appId = Casino.getAppId();
        String apiKey = Casino.getApiKey();
        String userId = Casino.getUserId();
        // Credentials come from the static Casino settings, while the income balance and version
        // are fixed at 1000 and 1.
        request.setIncomeBalance(1000);
        request.setAppId(appId);
        request.setAppKey(apiKey);
        request.setProjectPackageName(activity.getPackageName());
        request.setUserId(userId);
        request.setVersion(1);

        ServerRequestProcessor.get().setNpErrorListener(new NPErrorListener() {
            @Override
            public boolean onError(NPError error) {
                Log.i("S2W","onError " + error);
                changeScreen(new DownloadScreen(activity, engine, camera));
                return false;
            }
        });

        ServerRequestProcessor.get().initialize();
        fileDownloadService = new FileDownloadService();
        // The service gets the texture source cast to CachedTextureSource, so the activity must
        // supply that type or the cast throws.
        fileDownloadService.setCachedTextureSource((CachedTextureSource) getTextureSource());
        ServerRequestProcessor.get().setAuthorizationRequest(request, GameAuthorizationResponse.class, new ResponseListener<GameAuthorizationResponse>() {
            @Override
            public void onResponse(GameAuthorizationResponse response) {
                Log.i("S2W", "AuthorizationResponse: " + response + "  " + response.getState());
                // State 1 is the success path: the balance and theme are copied into the Main
                // singleton before the download starts, so later screens can read them. State 11
                // shows a toast and disconnects; any other state is ignored, and the screen stays
                // as it is.
                if (response.getState() == 1) {
                    Main main = Main.get();
                    Balance balance = main.getBalance();
                    balance.setCredit(response.getCredits());
                    balance.setGold(response.getMoney());
                    balance.setRemainingCredit(response.getRemainingCredits());
                    main.setThemeData(response.getThemeData());

                    fileDownloadService.download(DownloadScreen.this);
                } else if (response.getState() == 11) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Server is unavailable", Toast.LENGTH_SHORT).show();
                        }
                    });
                    ServerRequestProcessor.get().disconnect();
                }
            }
        });
        try {
            // Connect comes last, once the error listener, service and authorization request are
            // all in place. A failed connect is logged and reported to the user with a toast.
            ServerRequestProcessor.get().connect();
        } catch (IOException e) {
            Log.e("S2W", "", e);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Server is unavailable", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Created anew in each onShow and read by the authorization callback to start downloading into
     * the cached texture source.
     */
    FileDownloadService fileDownloadService;

    @Override
    public void onStartDownload() {
        Log.i("S2W", "Start downloading");
    }
}
