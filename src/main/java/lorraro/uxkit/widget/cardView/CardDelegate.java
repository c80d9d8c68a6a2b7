package lorraro.uxkit.widget.cardView;

import android.content.Context;

/**
 * delegate of {@link CardView}
 */
interface CardDelegate {
    /**
     * prepare callback of drawing rounded rect
     */
    void prepareCallback();

    /**
     * installed background drawable on host
     */
    void install(CardHost host, Context context, int backgroundColor, float radius);

    /**
     * installed radius on host
     */
    void setRadius(CardHost host, float radius);

    /**
     * @return installed radius
     */
    float getRadius(CardHost host);
}
