// Stand-in for Flutter's engine: no renderer and no Dart VM, only its Dart executor's messenger.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Built without a Context here, whereas Flutter's constructors all require one.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
