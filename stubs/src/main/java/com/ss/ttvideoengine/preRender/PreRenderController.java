/*
 * Stand-in for the Volcengine video engine's pre-render controller (video engine): takes an engine
 * from the factory for its source and prepares it to the first frame, without playing.
 */
package com.ss.ttvideoengine.preRender;

import android.os.Handler;
import android.os.Looper;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineCallback;
import com.ss.ttvideoengine.source.Source;
import com.ss.ttvideoengine.strategy.source.StrategySource;
import com.ss.ttvideoengine.utils.Error;

public class PreRenderController {
    private final EngineFactory factory;
    private PreRenderListener listener;
    private Source source;
    private volatile boolean stopped;

    public PreRenderController(EngineFactory factory) { this.factory = factory; }

    public void setListener(PreRenderListener listener) { this.listener = listener; }
    public Source getSource() { return source; }
    public void setSource(Source source) { this.source = source; }

    /** May be called from any thread; the engine works on the main thread. */
    public void start() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (stopped || source == null) return;
            TTVideoEngine engine = factory.create(source);
            if (engine == null) return;
            if (source instanceof StrategySource && engine.getStrategySource() == null) {
                engine.setStrategySource((StrategySource) source);
            }
            if (listener != null) listener.onPreRenderStart(engine, source);
            engine.setVideoEngineCallback(new VideoEngineCallback() {
                @Override public void onRenderStart(TTVideoEngine e) {
                    if (!stopped && listener != null) listener.onPreRenderSuccess(e, source);
                }

                @Override public void onError(TTVideoEngine e, Error error) {
                    if (!stopped && listener != null) listener.onPreRenderError(e, source, 1, error);
                }
            });
            engine.prepare();
        });
    }

    public void stop() { stopped = true; }
}
