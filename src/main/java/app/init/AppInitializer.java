package app.init;

import android.app.Application;

public interface AppInitializer {

    void init(Application app);

}
