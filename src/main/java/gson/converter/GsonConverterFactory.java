/*
 * Plugs Gson into Retrofit. For each request or response type Retrofit asks about, it looks up a
 * Gson TypeAdapter and wraps it in a converter that either writes the request body or reads the
 * response body. The factory and every converter it builds share one Gson instance, so its
 * settings apply in both directions.
 */
package gson.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * A {@link Converter.Factory converter} which uses Gson for JSON.
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default Gson instance for conversion.
     */
    public static GsonConverterFactory createDefault() {
        // A plain new Gson() with no custom type adapters or settings.
        return create(new Gson());
    }

    /**
     * Create an instance using the given Gson for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Rejects null here, so no converter is ever built around a missing Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Every type is accepted and the annotations are ignored, so this factory supplies a
        // converter for any body Retrofit asks it about.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
