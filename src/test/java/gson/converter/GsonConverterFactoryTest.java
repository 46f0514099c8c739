/*
 * Checks one round trip through Retrofit using GsonConverterFactory.createDefault against a
 * MockWebServer. The request must be UTF-8 JSON with the matching content type, and the queued
 * reply must be read back into a Score.
 */
package gson.converter;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GsonConverterFactoryTest {
    static class Score {
        String player;
        int points;
    }

    interface Scores {
        @POST("scores")
        Call<Score> post(@Body Score score);
    }

    @Test
    public void writesUtf8JsonAndReadsJsonBack() throws Exception {
        MockWebServer server = new MockWebServer();
        // The reply's points (43) differ from the 42 that is sent, so the final asserts prove the
        // answer came from the server and not from the request object.
        server.enqueue(new MockResponse().setBody("{\"player\":\"Zoë\",\"points\":43}"));
        Scores scores = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.createDefault()).build().create(Scores.class);
        Score score = new Score();
        score.player = "Zoë";
        score.points = 42;

        Score answer = scores.post(score).execute().body();
        RecordedRequest request = server.takeRequest();
        assertEquals("application/json; charset=UTF-8", request.getHeader("Content-Type"));
        // The non-ASCII name shows the body is written as raw UTF-8 text, not as an escaped
        // sequence.
        assertEquals("{\"player\":\"Zoë\",\"points\":42}", request.getBody().readUtf8());
        assertEquals("Zoë", answer.player);
        assertEquals(43, answer.points);
        server.shutdown();
    }
}
