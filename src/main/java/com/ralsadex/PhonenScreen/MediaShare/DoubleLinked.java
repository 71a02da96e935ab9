/*
 * Stores items as a chain of Node objects linked both ways and reached from one head reference.
 * Length is kept by hand on every add and delete, not counted by walking. Nodes are added at
 * either end or before a chosen position, found by following next links from head, and removed by
 * relinking their neighbours. No tail is stored, so getLast, addLast and deleteLast each walk the
 * whole chain.
 */
package com.ralsadex.PhonenScreen.MediaShare;

/**
 * @description :提供保存Item信息的数据结构
 */
public class DoubleLinked {

    private Node head = null;// 链表头

    /**
     * Changes by one in each add and delete and is never recounted, so it stays correct only while
     * all changes go through these methods.
     */
    private int Length = 0;// 双向链表的长度

    public int GetDoubleLinkedLength() {
        return this.Length;
    }

    /**
     * 添加节点至链表头部
     * 
     * @param node 节点对象
     */
    public void addHead(Node node) {
        if (head == null) {
            head = node;
        } else {
            // The old head gets a previou link to the new node before head moves to it.
            node.next = head;
            head.previou = node;
            head = node;
        }
        Length++;
    }

    /**
     * 添加节点至链表尾部
     * 
     * @param node 节点对象
     */
    public void addLast(Node node) {
        if (head == null) {
            head = node;
        } else {
            Node current = getLast();
            current.next = node;
            node.previou = current;
        }
        Length++;

    }

    /**
     * 清除所有的节点
     */
    public void deleteAll() {
        while (Length > 0) {
            // getNode(Length) gives the last node, so each pass removes the tail; with three nodes
            // the calls are deleteNode(3), then 2, then 1.
            deleteNode(Length);
        }
        this.Length = 0;
        this.head = null;

    }

    /**
     * 删除第一个节点
     * 
     * @return 被删除的节点对象
     */
    public Node deleteHead() {
        Node delNode = getHead();
        // A single node has no next, so the list becomes empty instead of moving head to a
        // successor.
        if (hasNext(delNode) == true) {
            head = delNode.next;
            head.previou = null;
        } else {
            head = null;
        }
        Length--;
        return delNode;

    }

    /**
     * 删除链表的最后一个节点
     * 
     * @return 被删除的节点对象
     */
    public Node deleteLast() {
        Node delNode = getLast();
        Node currentnode = delNode.previou;
        if (currentnode == null) {
            this.head = null;
        } else {
            currentnode.next = null;
        }
        Length--;
        return delNode;

    }

    /**
     * 删除指定下标的节点
     * 
     * @param n 目标节点的下标
     * @return 被删除的对象
     */
    public Node deleteNode(int n) {
        Node delNode = getNode(n);
        Node prevNode = delNode.previou;
        Node nextNode = delNode.next;
        // The four cases are head, tail, sole node and middle node, and exactly one matches; only
        // the head and sole-node cases change head. The removed node keeps its own links.
        if ((prevNode == null) && (nextNode != null)) {
            head = nextNode;
            nextNode.previou = null;
        }
        if ((prevNode != null) && (nextNode == null)) {
            prevNode.next = null;
        }
        if ((prevNode == null) && (nextNode == null)) {
            head = null;
        }
        if ((prevNode != null) && (nextNode != null)) {
            prevNode.next = nextNode;
            nextNode.previou = prevNode;
        }
        Length--;
        return delNode;
    }

    /**
     * 获取链表头结点
     * 
     * @return 链表头结点
     */
    public Node getHead() {
        return (this.head == null) ? null : head;
    }

    /**
     * 获取链表尾部结点
     * 
     * @return 返回链表尾部结点
     */
    public Node getLast() {
        Node lastNode = null;
        if (head != null) {
            Node current = head;
            boolean flag = true;
            while (flag) {
                if (hasNext(current) == false) {
                    flag = false;
                    lastNode = current;
                } else {
                    current = current.next;
                }
            }
        }
        return lastNode;

    }

    /**
     * 获取当前结点的下一个结点
     * 
     * @param current 当前结点
     * @return 当前结点的下一个结点
     */
    public Node getNext(Node current) {
        return current.next;
    }

    /**
     * 根据给出的下标获取对应的结点
     * 
     * @param index 链表中的下标
     * @return 对应的结点
     */
    public Node getNode(int index) {
        Node returnNode = null;
        if (head != null) {
            Node current = head;
            // Positions count from one: index 0 and 1 both give head, and 3 gives the third node.
            // An index past Length leaves current null and returns null, as an empty list does.
            Node prevNode = (index == 0) ? head : null;
            int i = 0;
            while (i < index) {
                if (current == null) {
                    return returnNode;
                }
                prevNode = current;
                current = (hasNext(current)) ? current.next : null;
                i++;
            }
            returnNode = prevNode;
        }
        return returnNode;
    }

    /**
     * 获取当前结点的上一个结点
     * 
     * @param current 当前结点
     * @return 当前结点的上一个结点
     */
    public Node getPrev(Node current) {
        return current.previou;
    }

    /**
     * 判断是否还有下一个结点
     * 
     * @param current 当前结点
     * @return 是否还有下一个结点
     */
    public boolean hasNext(Node current) {
        // A null node counts as having no next, which ends the walks in getLast and getNode.
        return (current != null) && (current.next != null);
    }

    /**
     * 判断是否还有上一个结点
     * 
     * @param current 当前结点
     * @return 是否还有上一个结点
     */
    public boolean hasPrev(Node current) {
        return (current != null) && (current.previou != null);
    }

    /**
     * 插入结点，对应的插入至前一个下标结点之前
     * 
     * @param n 插入的结点的开始位置
     * @param node 需要插入的结点
     */
    public void insertNode(int n, Node node) {
        // n goes through getNode, so n of 3 puts node after the second node and before the third.
        Node current = getNode(n);
        Node currentpre = current.previou;

        // The chosen node must have a predecessor here, which getNode positions from 2 up to
        // Length give.
        currentpre.next = node;
        node.previou = currentpre;

        node.next = current;
        current.previou = node;

        Length++;
    }

}
