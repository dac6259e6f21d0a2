package basic;

/**
 * @concept 快速排序接口 可以方便快捷的通过实现Compare方法，实现对应的分类
 */
public interface IQuickSortCompare {
    /**
     * 传入的参数为两个需要比较的对象，还有需要判断的样子
     */
    public int Compare(Object a, Object b, int direction, boolean inverted);
}
