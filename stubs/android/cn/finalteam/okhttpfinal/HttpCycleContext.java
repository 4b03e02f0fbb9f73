package cn.finalteam.okhttpfinal;

/**
 * Stand-in for okhttpfinal's HttpCycleContext (not served by Maven Central): the tag interface
 * that ties requests to the screen that made them. The app's MyHttpCycleContext extends it.
 */
public interface HttpCycleContext {
}
