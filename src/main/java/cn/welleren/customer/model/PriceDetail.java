package cn.welleren.customer.model;

public final class PriceDetail {
	public int index, level, count;
	public String label, code;
}
