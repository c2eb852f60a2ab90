/*
 * Defines four integer constants, 1 through 4, naming environment modes.
 */
package com.torbedor.app.shortvideo

class DgConfig {
  companion object {
    //灰度
    const val HUIDU = 0x01;

    //模拟
    const val SIMULATE = 0x02;

    //正式
    const val FORMAL = 0x03;

    //沙河
    const val SANDBOX = 0x04;
  }
}
