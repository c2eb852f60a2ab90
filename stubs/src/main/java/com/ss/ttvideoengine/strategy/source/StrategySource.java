/* Stand-in for the Volcengine video engine's source for its preload and pre-render strategy. */
package com.ss.ttvideoengine.strategy.source;

import com.ss.ttvideoengine.source.Source;

public interface StrategySource extends Source {
}
