/* Stand-in for the Volcengine video engine's engine factory for pre-rendering (video engine). */
package com.ss.ttvideoengine.preRender;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.source.Source;

public interface EngineFactory {
    TTVideoEngine create(Source source);
}
