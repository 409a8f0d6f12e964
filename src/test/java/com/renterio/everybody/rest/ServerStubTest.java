package com.renterio.everybody.rest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renterio.everybody.rest.service.IRestfulBiz;
import com.renterio.everybody.rest.service.IRestfulCustom;
import com.renterio.everybody.rest.service.IRestfulTrainer;
import com.renterio.everybody.rest.service.IRestfulUser;
import com.renterio.everybody.stub.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The stand-in server (stubs/server) on a free loopback port, reached through the app's rest.service interfaces.
public class ServerStubTest {

    private static final String DAY = "2026-03-05";
    private Server server;
    private IRestfulUser user;
    private IRestfulCustom custom;
    private IRestfulTrainer trainer;
    private IRestfulBiz biz;

    @Before
    public void setUp() throws Exception {
        server = Server.start(0);
        RestAdapter ra = new RestAdapter.Builder()
                .setEndpoint(server.url())
                // Restful's OkClient and retrofit's defaults pick their platform by loading android.net/android.os
                // classes, which fail outside Robolectric: the JDK's connection, direct executors, gson given here
                .setClient(new UrlConnectionClient())
                .setExecutors(Runnable::run, Runnable::run)
                .setConverter(new GsonConverter(new Gson()))
                .setLog(message -> { })
                .build();
        user = ra.create(IRestfulUser.class);
        custom = ra.create(IRestfulCustom.class);
        trainer = ra.create(IRestfulTrainer.class);
        biz = ra.create(IRestfulBiz.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signUpThenLoginGivesTokenAndBundle() throws Exception {
        signUp("kim", 0);
        JsonObject res = login("kim", "pw");
        assertEquals(1000, res.get("resultCode").getAsInt());
        JsonObject data = res.getAsJsonObject("data");
        assertFalse(data.get("token").getAsString().isEmpty());
        assertEquals("kim", data.getAsJsonObject("myInfo").get("id").getAsString());
        assertEquals("kim이름", data.getAsJsonObject("myInfo").get("name").getAsString());
        assertTrue(data.getAsJsonObject("dailyData").has("matchedInfo"));
        assertEquals(0, data.getAsJsonArray("suggestTrainers").size());
    }

    @Test
    public void wrongPasswordGives2003() throws Exception {
        signUp("kim", 0);
        assertEquals(2003, login("kim", "other").get("resultCode").getAsInt());
    }

    @Test
    public void missingTokenGives2000() {
        JsonObject res = call(cb -> custom.getDayData(null, "kim", b64(DAY), cb));
        assertEquals(2000, res.get("resultCode").getAsInt());
    }

    @Test
    public void acceptedOfferMakesTrainerAndManagedUser() throws Exception {
        String coach = signUp("coach", 1);
        String kim = signUp("kim", 0);
        int matchSeq = offer(coach, "kim");
        JsonArray suggests = loginData("kim").getAsJsonArray("suggestTrainers");
        assertEquals(matchSeq, suggests.get(0).getAsJsonObject().get("matchSeq").getAsInt());
        assertEquals("coach", suggests.get(0).getAsJsonObject().get("id").getAsString());

        call(cb -> custom.matchAccept(kim, matchSeq, "Y", cb));
        assertEquals("coach", loginData("kim").getAsJsonObject("trainerInfo").get("id").getAsString());
        JsonObject managed = loginData("coach").getAsJsonArray("matchedUsers").get(0).getAsJsonObject();
        assertEquals("kim", managed.get("id").getAsString());
        assertEquals("Y", managed.get("status").getAsString());
    }

    @Test
    public void exerciseWaterAndFoodComeBackInDayAndMonth() throws Exception {
        String kim = signUp("kim", 0);
        String list = "[{\"id\":\"kim\",\"targetDate\":\"" + DAY + "\",\"comment\":\"스쿼트\",\"time\":0,\"total\":12,\"sett\":3,\"weight\":40,\"routineBaseSeq\":0}]";
        call(cb -> custom.exerciseWrite(kim, list, cb));
        call(cb -> custom.waterWrite(kim, "kim", b64(DAY), "250", "2000", cb));
        call(cb -> custom.foodWrite(kim, 0, "kim", 1, b64(DAY), b64("비빔밥"), cb));

        JsonObject day = data(call(cb -> custom.getDayData(kim, "kim", b64(DAY), cb))).getAsJsonObject("data");
        assertEquals("스쿼트", day.getAsJsonArray("exerciseInfos").get(0).getAsJsonObject().get("comment").getAsString());
        assertEquals(250, day.getAsJsonObject("waterInfo").get("water").getAsInt());
        assertEquals("비빔밥", day.getAsJsonArray("foodInfos").get(0).getAsJsonObject().get("comment").getAsString());
        JsonObject point = data(call(cb -> custom.getMonthData(kim, "kim", b64(DAY.substring(0, 7)), cb)))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(DAY, point.get("yearmonthdate").getAsString());
        assertEquals(3, point.get("position").getAsInt());
    }

    @Test
    public void commentComesBackAndNotifiesOnce() throws Exception {
        String coach = signUp("coach", 1);
        String kim = signUp("kim", 0);
        int matchSeq = offer(coach, "kim");
        call(cb -> custom.matchAccept(kim, matchSeq, "Y", cb));
        call(cb -> biz.getGcmFailList(kim, cb));
        call(cb -> biz.writeReply(coach, "kim", b64(DAY), b64("잘했어요"), cb));

        JsonObject reply = data(call(cb -> custom.getDayData(kim, "kim", b64(DAY), cb))).getAsJsonObject("data")
                .getAsJsonArray("replyInfos").get(0).getAsJsonObject();
        assertEquals("잘했어요", reply.get("comment").getAsString());
        assertEquals("coach", reply.get("writer").getAsString());
        JsonArray notifies = data(call(cb -> biz.getGcmFailList(kim, cb))).getAsJsonArray("data");
        assertEquals(1, notifies.size());
        assertEquals(1001, notifies.get(0).getAsJsonObject().get("bcCode").getAsInt());
        assertEquals(DAY, notifies.get(0).getAsJsonObject().get("targetDate").getAsString());
        assertEquals(0, data(call(cb -> biz.getGcmFailList(kim, cb))).getAsJsonArray("data").size());
    }

    // the app's password chain (server-spec §1.4): S = SHA-256(raw + "plum1") at sign-up, MD5(S + "plum2") at login
    private String signUp(String id, int level) throws Exception {
        String pwd = hex("SHA-256", "pw" + "plum1");
        JsonObject res = call(cb -> user.signUp(id, pwd, level, b64(id + "이름"), b64(id), "", 0, b64("NotRegisterPhone"), cb));
        return data(res).get("token").getAsString();
    }

    private JsonObject login(String id, String raw) throws Exception {
        String pwd = hex("MD5", hex("SHA-256", raw + "plum1") + "plum2");
        return call(cb -> user.login(id, pwd, b64(DAY), b64("NotRegisterPhone"), cb));
    }

    private JsonObject loginData(String id) throws Exception {
        return data(login(id, "pw"));
    }

    private int offer(String trainerToken, String member) {
        JsonObject res = call(cb -> trainer.trainingSuggest(trainerToken, member, 0, b64("PT 10회"), b64("2026-03-01"), b64("2026-06-01"), 0, 10, cb));
        return data(res).get("matchSeq").getAsInt();
    }

    private static JsonObject data(JsonObject res) {
        assertEquals(1000, res.get("resultCode").getAsInt());
        return res.getAsJsonObject("data");
    }

    private static JsonObject call(Consumer<Callback<JsonObject>> request) {
        JsonObject[] out = new JsonObject[1];
        request.accept(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                out[0] = jsonObject;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        return out[0];
    }

    // MyUtils.getBase64encode without android.util.Base64: url-safe, no padding, "\n" at the end
    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8)) + "\n";
    }

    private static String hex(String alg, String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
