/*
 * Holds one value plus links to its previous and next node in the chain.
 */
package com.ralsadex.PhonenScreen.MediaShare;

class Node {
    public Object value;// 需要保存的信息

    public Node previou = null;// 前一个Item信息

    public Node next = null;// 下一个Item信息

    // 构造函数,在新建Item时调用
    Node(Object value) {
        this.value = value;
    }
}
