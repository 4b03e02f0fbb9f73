/*
 * Holds the whole home page response under getData(): banners, daily items, masters, problems,
 * recommendations, a morning entry, dynamic items and several single-image promotions. Each
 * section is its own field, so any of them can be null on its own and must be checked before use.
 * BannerBean.ServerUrlBean is reused for server_url by DumpBannerBean and SpecialBean. DynamicBean
 * and ProblemBean are nested in HomeBean, not in DataBean, so they are named HomeBean.ProblemBean.
 * LastBean is the only section with setters, so it alone can be filled or changed by code after
 * parsing.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/information/index 的返回数据。
 */
public class HomeBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		/**
		 * The list sections banner, daily, dynamic, master, problems and recommend are separate
		 * fields; one being null or empty says nothing about the others.
		 */
		private List<BannerBean> banner;
		/**
		 * ZiXunBean is not imported, so it comes from this same package.
		 */
		private List<ZiXunBean> daily;
		private DumpBannerBean dump_banner;
		private List<DynamicBean> dynamic;
		private String free_vip_url;
		/**
		 * A flag held as text next to free_vip_url; compare it with the exact string the server
		 * sends.
		 */
		private String is_receive_free_vip;
		private LastBean last;
		/**
		 * Reuses the top-level AnswersBean type, so a change to that class changes how these
		 * entries are read.
		 */
		private List<AnswersBean> master;
		private MorningBean morning;
		/**
		 * A plain String with no structure; null when the key is absent.
		 */
		private String notify;
		private List<ProblemBean> problems;
		private List<RecommendBean> recommend;
		private SharemanDumpBannerBean shareman_dump_banner;
		private SpecialBean special;

		public List<BannerBean> getBanner() {
			return banner;
		}

		public List<ZiXunBean> getDaily() {
			return daily;
		}

		public DumpBannerBean getDump_banner() {
			return dump_banner;
		}

		public List<DynamicBean> getDynamic() {
			return dynamic;
		}

		public String getFree_vip_url() {
			return free_vip_url;
		}

		public String getIs_receive_free_vip() {
			return is_receive_free_vip;
		}

		public LastBean getLast() {
			return last;
		}

		public List<AnswersBean> getMaster() {
			return master;
		}

		public MorningBean getMorning() {
			return morning;
		}

		public String getNotify() {
			return notify;
		}

		public List<ProblemBean> getProblems() {
			return problems;
		}

		public List<RecommendBean> getRecommend() {
			return recommend;
		}

		public SharemanDumpBannerBean getShareman_dump_banner() {
			return shareman_dump_banner;
		}

		public SpecialBean getSpecial() {
			return special;
		}

		public static class BannerBean implements Serializable {

			private String adv_detail;
			private String adv_image;
			private String adv_title;
			private String adv_type;
			private String adv_url;
			/**
			 * A nested object with an id and a type; null when the banner has no server_url key.
			 */
			private ServerUrlBean server_url;

			public String getAdv_detail() {
				return adv_detail;
			}

			public String getAdv_image() {
				return adv_image;
			}

			public String getAdv_title() {
				return adv_title;
			}

			public String getAdv_type() {
				return adv_type;
			}

			public String getAdv_url() {
				return adv_url;
			}

			public ServerUrlBean getServer_url() {
				return server_url;
			}

			/**
			 * Declared here but also the type of server_url in DumpBannerBean and SpecialBean, so
			 * changing its fields changes all three.
			 */
			public static class ServerUrlBean implements Serializable {

				private String id;
				private String type;

				public String getId() {
					return id;
				}

				public String getType() {
					return type;
				}
			}
		}

		public static class DumpBannerBean implements Serializable {

			private String adv_detail;
			private String adv_image;
			private String adv_type;
			private String adv_url;
			private BannerBean.ServerUrlBean server_url;

			public String getAdv_detail() {
				return adv_detail;
			}

			public String getAdv_image() {
				return adv_image;
			}

			public String getAdv_type() {
				return adv_type;
			}

			public String getAdv_url() {
				return adv_url;
			}

			public BannerBean.ServerUrlBean getServer_url() {
				return server_url;
			}
		}

		/**
		 * Built from the response, but its setters for goods_id, goods_name, lecturer_name and
		 * goods_url also let code build or change it. goods_url has a setter and no getter, so
		 * this class only writes it.
		 */
		public static class LastBean implements Serializable {

			/**
			 * course_id and goods_id are separate ids stored side by side; neither is derived from
			 * the other.
			 */
			private String course_id;
			private String goods_cover;
			private String goods_id;
			private String goods_name;
			private String goods_type;
			private String item_type;
			private String lecturer_name;
			private String goods_url;

			public String getCourse_id() {
				return course_id;
			}

			public String getGoods_cover() {
				return goods_cover;
			}

			public String getGoods_id() {
				return goods_id;
			}

			public void setGoods_id(String goods_id) {
				this.goods_id = goods_id;
			}

			public String getGoods_name() {
				return goods_name;
			}

			public void setGoods_name(String goods_name) {
				this.goods_name = goods_name;
			}

			public String getGoods_type() {
				return goods_type;
			}

			public String getItem_type() {
				return item_type;
			}

			public String getLecturer_name() {
				return lecturer_name;
			}

			public void setLecturer_name(String lecturer_name) {
				this.lecturer_name = lecturer_name;
			}

			public void setGoods_url(String goods_url) {
				this.goods_url = goods_url;
			}
		}

		public static class MorningBean implements Serializable {

			private String content;
			/**
			 * A count as text; parse it before any arithmetic.
			 */
			private String count;
			/**
			 * A date kept as a String; nothing here parses or formats it.
			 */
			private String date;
			private String id;

			public String getContent() {
				return content;
			}

			public String getCount() {
				return count;
			}

			public String getDate() {
				return date;
			}

			public String getId() {
				return id;
			}
		}

		public static class RecommendBean implements Serializable {

			private String goods_cover;
			private String goods_desc;
			private String goods_name;
			private String goods_type;
			private String group_id;
			private String item_type;
			private String lecturer_duty;
			private String lecturer_name;
			/**
			 * A count as text; "100" sorts before "20" as a string, so parse it before comparing.
			 */
			private String subscribe_num;

			public String getGoods_cover() {
				return goods_cover;
			}

			public String getGoods_desc() {
				return goods_desc;
			}

			public String getGoods_name() {
				return goods_name;
			}

			public String getGoods_type() {
				return goods_type;
			}

			public String getGroup_id() {
				return group_id;
			}

			public String getItem_type() {
				return item_type;
			}

			public String getLecturer_duty() {
				return lecturer_duty;
			}

			public String getLecturer_name() {
				return lecturer_name;
			}

			public String getSubscribe_num() {
				return subscribe_num;
			}
		}

		/**
		 * A single promotion with an id, an image and an is_show flag; it has no server_url.
		 */
		public static class SharemanDumpBannerBean implements Serializable {

			private String adv_id;
			private String adv_image;
			/**
			 * Stored as text, not a boolean; compare it with the exact string the server sends.
			 */
			private String is_show;

			public String getAdv_id() {
				return adv_id;
			}

			public String getAdv_image() {
				return adv_image;
			}

			public String getIs_show() {
				return is_show;
			}
		}

		/**
		 * A single promotion with an id, an image, a url and the shared server_url type; null when
		 * the response has no special key.
		 */
		public static class SpecialBean implements Serializable {

			private String adv_id;
			private String adv_image;
			private String adv_url;
			private BannerBean.ServerUrlBean server_url;

			public String getAdv_id() {
				return adv_id;
			}

			public String getAdv_image() {
				return adv_image;
			}

			public String getAdv_url() {
				return adv_url;
			}

			public BannerBean.ServerUrlBean getServer_url() {
				return server_url;
			}
		}
	}

	/**
	 * A dynamic item nested in HomeBean itself. It holds answer_id, problem_id and problem_type as
	 * text, the same three ids that AnswerMsgBean.MsgLinkBean holds.
	 */
	public static class DynamicBean implements Serializable {

		private String answer_id;
		private String content;
		private String desc;
		private String problem_id;
		private String problem_type;

		public String getAnswer_id() {
			return answer_id;
		}

		public String getContent() {
			return content;
		}

		public String getDesc() {
			return desc;
		}

		public String getProblem_id() {
			return problem_id;
		}

		public String getProblem_type() {
			return problem_type;
		}
	}

	/**
	 * A problem summary nested in HomeBean itself, separate from the ProblemBean in
	 * AnswerMainBean. Its counts are text, so parse them before sorting or summing.
	 */
	public static class ProblemBean implements Serializable {

		private String answer_id;
		private String problem_answers_count;
		private String problem_browse_sum;
		private String problem_content;
		private String problem_focus_count;
		private String problem_id;
		private String problem_type;

		public String getAnswer_id() {
			return answer_id;
		}

		public String getProblem_answers_count() {
			return problem_answers_count;
		}

		public String getProblem_browse_sum() {
			return problem_browse_sum;
		}

		public String getProblem_content() {
			return problem_content;
		}

		public String getProblem_focus_count() {
			return problem_focus_count;
		}

		public String getProblem_id() {
			return problem_id;
		}

		public String getProblem_type() {
			return problem_type;
		}
	}
}
