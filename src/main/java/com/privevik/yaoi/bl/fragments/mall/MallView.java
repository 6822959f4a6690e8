/*
 * Lets the mall presenter ask which tab the screen currently shows.
 */
package com.privevik.yaoi.bl.fragments.mall;

interface MallView {

    int getCurrentTab();
}
