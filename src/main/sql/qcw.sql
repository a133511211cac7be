-- The recipe database bundled as src/main/assets/qcw.db3, which SplashActivity copies out on
-- the first start. Rebuild it from the project folder with:
--   rm -f src/main/assets/qcw.db3 && sqlite3 src/main/assets/qcw.db3 < src/main/sql/qcw.sql
-- Picture names: the name minus its last two characters is the folder under
-- assets/QueenCooker, e.g. hspg01 is QueenCooker/hspg/hspg01.png; dishes above id 184 also have
-- the large hspg01_l.png; group dishes lie in their group's folder (QueenCooker/group20002/...).

-- One dish a row: the fields of modle.SingleCuisine, the folder it is filed in (fav_file_id, 0
-- for none) and the categories of the dish grid (category_*). Flags are 1 or 0.
CREATE TABLE singlemenu (
    _id INTEGER PRIMARY KEY,
    name TEXT,
    source TEXT,
    oilfree INTEGER DEFAULT 0,
    anhydrous INTEGER DEFAULT 0,
    heat INTEGER,
    healthytips TEXT,
    material TEXT,              -- main & side & seasoning
    step TEXT,                  -- steps split by &
    steptimecount TEXT,         -- minutes of each step, split by /
    steppicname TEXT,           -- picture of each step, split by /; 0 for none
    mainpicname TEXT,
    panpicname TEXT,
    hasheatingpic INTEGER DEFAULT 0,
    cookingtime INTEGER,
    recommendpan TEXT,
    cookingtimecategory INTEGER,
    favor INTEGER DEFAULT 0,
    mainpicforcontent TEXT,
    mainpicforcustom TEXT,
    keywords TEXT,
    sort INTEGER,
    category INTEGER,
    is_sour INTEGER DEFAULT 0,
    is_sweet INTEGER DEFAULT 0,
    is_piquancy INTEGER DEFAULT 0,
    is_salty INTEGER DEFAULT 0,
    is_tastiness INTEGER DEFAULT 0,
    tag_yywc INTEGER DEFAULT 0,
    tag_xxxwc INTEGER DEFAULT 0,
    tag_zwwc INTEGER DEFAULT 0,
    tag_jkxy INTEGER DEFAULT 0,
    tag_jkss INTEGER DEFAULT 0,
    tag_xxrp INTEGER DEFAULT 0,
    tag_zrlt INTEGER DEFAULT 0,
    tag_xsms INTEGER DEFAULT 0,
    tag_czxc INTEGER DEFAULT 0,
    tag_sxhw INTEGER DEFAULT 0,
    tag_tmgd INTEGER DEFAULT 0,
    tag_wspr INTEGER DEFAULT 0,
    fav_file_id INTEGER DEFAULT 0,
    category_jkss INTEGER DEFAULT 0,
    category_yyzl INTEGER DEFAULT 0,
    category_sfxc INTEGER DEFAULT 0,
    category_dffw INTEGER DEFAULT 0,
    category_zbys INTEGER DEFAULT 0,
    category_fsjy INTEGER DEFAULT 0,
    category_whss INTEGER DEFAULT 0
);

-- One dish of a group a row: the fields of modle.GroupCuisine and the scene tag_zmjx. The rows
-- of a group share groupmainpic, a key of Regions, and follow the order of its regions. Only
-- the first row of a group carries the people/scene tags, so a search finds each group once.
CREATE TABLE groupmenu (
    _id INTEGER PRIMARY KEY,
    name TEXT,
    groupmainpic TEXT,
    heat INTEGER,
    healthytips TEXT,
    grouppanpicname TEXT,
    material TEXT,
    step TEXT,
    steppicname TEXT,
    singlemainpicname TEXT,
    panpicname TEXT,
    cookingtime INTEGER,
    cookingtimecategory INTEGER,
    categoryjkss INTEGER DEFAULT 0,
    categoryyyzl INTEGER DEFAULT 0,
    categorysfxc INTEGER DEFAULT 0,
    categorydffw INTEGER DEFAULT 0,
    categoryzbys INTEGER DEFAULT 0,
    categoryfsjy INTEGER DEFAULT 0,
    singlecountcategory INTEGER,
    recommendpan TEXT,
    tag_dsgz INTEGER DEFAULT 0,
    tag_ersj INTEGER DEFAULT 0,
    tag_skzj INTEGER DEFAULT 0,
    tag_ffjy INTEGER DEFAULT 0,
    tag_pyhj INTEGER DEFAULT 0,
    tag_yywc INTEGER DEFAULT 0,
    tag_xxcd INTEGER DEFAULT 0,
    tag_zwwc INTEGER DEFAULT 0,
    tag_czxc INTEGER DEFAULT 0,
    tag_xsms INTEGER DEFAULT 0,
    tag_zmjx INTEGER DEFAULT 0
);

-- Favourite folders; 未分类 is the one that can be neither renamed nor deleted.
CREATE TABLE favgroup (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    favgroupname TEXT
);
INSERT INTO favgroup (_id, favgroupname) VALUES (1, '未分类');

INSERT INTO singlemenu (_id, name, source, oilfree, anhydrous, heat, healthytips, material, step, steptimecount, steppicname, mainpicname, panpicname, hasheatingpic, cookingtime, recommendpan, cookingtimecategory, keywords, sort, category) VALUES
(26, '香菇菜心', '家常菜', 0, 0, 110, '菜心清淡少油，香菇富含膳食纤维。',
 '菜心 300g&干香菇 6朵&蚝油 10ml、盐 2g、淀粉 3g',
 '香菇泡软切片，菜心洗净。&煎锅中火预热，下香菇炒香，再放菜心翻炒2分钟。&加蚝油和盐调味，勾薄芡出锅。',
 '0/2/1', 'xgcx02/xgcx03/xgcx04', 'xgcx01', 'pan04', 1, 8, '26cm煎锅', 1, '青菜,香菇,素菜', 1, 1),
(185, '地三鲜', '东北菜', 0, 0, 330, '茄子吸油，先煎土豆再下茄子可少用油。',
 '茄子 1个、土豆 1个&青椒 2个&蒜末 10g、生抽 15ml、糖 5g',
 '茄子、土豆切滚刀块，青椒切片。&煎锅中火预热，土豆煎5分钟，再下茄子煎软。&下青椒和蒜末，加生抽和糖翻匀。',
 '0/8/2', 'dsx02/dsx03/dsx04', 'dsx01', 'pan04', 1, 15, '26cm煎锅', 2, '茄子,土豆,素菜', 2, 1),
(193, '无水焖南瓜', '家常菜', 1, 1, 120, '南瓜自身的水分足以焖熟，甜而不腻。',
 '南瓜 400g&红枣 6颗&冰糖 10g',
 '南瓜去皮切块，红枣洗净。&放入锅中，不加水，盖上锅盖，中火加热至出现蒸汽后转小火焖12分钟。',
 '0/12', 'wsmng02/wsmng03', 'wsmng01', 'pan02', 1, 15, '1升钢锅', 2, '南瓜,素菜,无水', 3, 1),
(71, '黑椒牛排', '西餐', 0, 0, 520, '牛肉富含蛋白质和铁，搭配蔬菜更均衡。',
 '牛排 1块（约200g）&黑胡椒碎 3g&黄油 10g、盐 2g',
 '牛排用盐和黑胡椒腌10分钟。&煎锅大火预热，放黄油，牛排每面煎3分钟。&出锅静置2分钟后切块。',
 '10/6/2', 'hjnp02/hjnp03/hjnp04', 'hjnp01', 'pan04', 1, 15, '26cm煎锅', 2, '牛肉,西餐,牛排', 4, 4),
(160, '无水焗鸡', '粤菜', 0, 1, 450, '不加一滴水，鸡肉的鲜味都锁在肉里。',
 '三黄鸡 1只&姜 5片、葱 2根&盐 10g、花雕酒 15ml',
 '鸡洗净抹干，内外抹盐和花雕酒腌30分钟。&锅底铺姜葱，放入鸡，盖上锅盖，中火加热至出现蒸汽后转小火焗25分钟。&焖10分钟后斩件装盘。',
 '30/25/10', 'wsjj02/wsjj03/wsjj04', 'wsjj01', 'pan01', 1, 35, '3升钢锅', 3, '鸡肉,焗,无水', 5, 8),
(184, '五香酱肉', '京菜', 1, 0, 560, '五花肉脂肪较多，每次少吃几片为宜。',
 '五花肉 750g&大葱 1根、姜 4片、八角 2个、桂皮 1块&生抽 30ml、老抽 15ml、黄酒 30ml、冰糖 20g',
 '五花肉刮洗干净，切成2大块，焯水后洗净。&加清水、葱姜和香料包，加入生抽、老抽、黄酒、冰糖，小火焖煮1.5小时。&捞出晾凉，切片装盘。',
 '10/90/0', 'wxjr02/wxjr03/wxjr04', 'wxjr01', 'pan01', 0, 100, '3升钢锅', 3, '猪肉,五花肉,卤味', 6, 2),
(186, '红烧排骨', '家常菜', 1, 0, 610, '糖色炒到枣红色即可，过火会发苦。',
 '猪小排 500g&姜 3片、葱 2段&生抽 20ml、老抽 10ml、冰糖 15g',
 '排骨焯水洗净。&锅中放冰糖炒出糖色，下排骨翻炒上色。&加生抽、老抽和热水，小火焖35分钟收汁。',
 '5/3/35', 'hspg02/hspg03/hspg04', 'hspg01', 'pan01', 1, 45, '3升钢锅', 3, '猪肉,排骨,下饭', 7, 2),
(187, '宫保鸡丁', '川菜', 0, 0, 480, '鸡胸肉低脂高蛋白，辣椒适量即可。',
 '鸡胸肉 300g&花生米 50g、干辣椒 8个&生抽 15ml、醋 10ml、糖 10g、淀粉 5g',
 '鸡肉切丁，用生抽和淀粉腌10分钟。&煎锅中火炒香干辣椒，下鸡丁炒至变色。&倒入调好的料汁，放花生米炒匀。',
 '10/4/1', 'gbjd02/gbjd03/gbjd04', 'gbjd01', 'pan04', 1, 15, '26cm煎锅', 2, '鸡肉,川菜,花生,下饭', 8, 2),
(53, '莲藕排骨汤', '家常菜', 1, 0, 380, '莲藕健脾开胃，汤宜少盐。',
 '排骨 500g&莲藕 300g&姜 3片、盐 4g',
 '排骨焯水洗净，莲藕去皮切块。&3升钢锅加清水，放入排骨、莲藕和姜片，中火烧开后转小火煲80分钟。&加盐调味即可。',
 '5/80/0', 'lopgt02/lopgt03/0', 'lopgt01', 'pan01', 0, 90, '3升钢锅', 3, '汤,猪肉,藕', 9, 3),
(188, '玉米胡萝卜汤', '家常菜', 1, 0, 150, '胡萝卜富含胡萝卜素，适合全家饮用。',
 '玉米 2根&胡萝卜 1根&盐 2g',
 '玉米切段，胡萝卜切块。&3升钢锅加清水放入材料，中火烧开后转小火煲35分钟，加盐即可。',
 '0/35', 'ymhlbt02/ymhlbt03', 'ymhlbt01', 'pan01', 0, 40, '3升钢锅', 3, '汤,玉米,清淡', 10, 3),
(189, '意式肉酱面', '西餐', 0, 0, 590, '番茄经加热后番茄红素更易吸收。',
 '意大利面 200g&牛肉末 150g、番茄 2个、洋葱 半个、番茄酱 30g',
 '意面煮10分钟捞出。&1升钢锅炒香洋葱和牛肉末，加番茄和番茄酱煮10分钟。&酱汁淋在面上拌匀。',
 '10/10/0', 'ysjm02/ysjm03/ysjm04', 'ysjm01', 'pan02', 1, 25, '1升钢锅', 2, '面条,西餐,牛肉,番茄', 11, 4),
(95, '葱油饼', '家常面点', 0, 0, 300, '少油慢煎，外酥里软。',
 '面粉 250g&香葱 50g&油 20ml、盐 3g',
 '面粉加温水揉成面团，醒20分钟。&擀开抹油撒葱花和盐，卷起再擀成饼。&煎锅小火将两面煎至金黄。',
 '20/0/8', 'cyb02/cyb03/cyb04', 'cyb01', 'pan04', 1, 35, '26cm煎锅', 3, '面食,早餐,葱', 12, 5),
(190, '韭菜盒子', '北方小吃', 0, 0, 280, '韭菜含较多膳食纤维，趁热吃最香。',
 '面粉 200g&韭菜 200g、鸡蛋 2个&盐 3g、香油 5ml',
 '面粉加温水和成面团醒15分钟。&韭菜切碎，和炒散的鸡蛋拌成馅。&包成半月形，煎锅小火两面各煎4分钟。',
 '15/0/8', 'jchz02/jchz03/jchz04', 'jchz01', 'pan04', 1, 30, '26cm煎锅', 3, '面食,韭菜,小吃', 13, 5),
(118, '西芹腰果炒虾仁', '粤菜', 0, 0, 260, '虾仁高蛋白低脂肪，腰果宜适量。',
 '虾仁 100g西芹 100g腰果仁 50g&鸡蛋1枚、淀粉3g、葱末 10g、姜末 10g&料酒 15ml盐',
 '虾仁用蛋清和淀粉上浆。&煎锅中火预热，下腰果炒脆盛出。&下虾仁和西芹翻炒2分钟，放回腰果，加料酒和盐炒匀。',
 '0/3/2', 'xqygcxr02/xqygcxr03/xqygcxr04', 'xqygcxr01', 'pan04', 1, 10, '26cm煎锅', 1, '虾,海鲜,坚果', 14, 6),
(191, '清蒸鲈鱼', '粤菜', 1, 0, 230, '清蒸最能保留鱼肉的鲜嫩。',
 '鲈鱼 1条（约600g）&葱丝、姜丝 各10g&蒸鱼豉油 20ml',
 '鲈鱼洗净，在背上划几刀，铺上姜丝。&放入蒸滤锅，水开后蒸8分钟。&倒掉盘中水，铺葱丝，淋蒸鱼豉油和热油。',
 '0/8/0', 'qzly02/qzly03/qzly04', 'qzly01', 'pan03', 0, 15, '蒸滤锅', 2, '鱼,海鲜,清蒸', 15, 6),
(142, '红豆糕', '广式点心', 1, 0, 210, '红豆富含钾，糖可按口味减少。',
 '红豆 200g&糯米粉 150g&白糖 40g',
 '红豆提前泡4小时，煮软压成泥。&红豆泥拌入糯米粉和白糖，装入模具。&放入蒸滤锅蒸25分钟，晾凉切块。',
 '0/0/25', 'hdg02/hdg03/hdg04', 'hdg01', 'pan03', 0, 40, '蒸滤锅', 3, '甜点,红豆,糕点', 16, 7),
(192, '蜂蜜蛋糕', '西点', 1, 1, 340, '不用烤箱，锅里焖出来的蛋糕同样松软。',
 '鸡蛋 3个&低筋面粉 90g&蜂蜜 30g、白糖 30g',
 '鸡蛋加糖打发至浓稠。&筛入面粉，加蜂蜜翻拌均匀。&倒入锅中，盖上锅盖小火焖烤25分钟。',
 '8/0/25', 'fmdg02/fmdg03/fmdg04', 'fmdg01', 'pan02', 1, 35, '1升钢锅', 3, '甜点,蛋糕,蜂蜜,下午茶', 17, 7);

UPDATE singlemenu SET mainpicforcontent = mainpicname, mainpicforcustom = mainpicname;

-- Home categories (HomeActivity, DishesActivity; each has a dish above 184).
UPDATE singlemenu SET tag_jkss = 1 WHERE _id IN (26, 185, 193);
UPDATE singlemenu SET tag_xxrp = 1 WHERE _id IN (71, 160, 184, 186, 187);
UPDATE singlemenu SET tag_zrlt = 1 WHERE _id IN (53, 188);
UPDATE singlemenu SET tag_xsms = 1 WHERE _id IN (71, 189);
UPDATE singlemenu SET tag_czxc = 1 WHERE _id IN (95, 190);
UPDATE singlemenu SET tag_sxhw = 1 WHERE _id IN (118, 191);
UPDATE singlemenu SET tag_tmgd = 1 WHERE _id IN (142, 192);
UPDATE singlemenu SET tag_wspr = 1 WHERE _id IN (160, 193);

-- Tastes and meals (SingleActivity).
UPDATE singlemenu SET is_salty = 1 WHERE _id IN (26, 185, 71, 160, 184, 186, 187, 53, 189, 95, 190, 118, 191);
UPDATE singlemenu SET is_tastiness = 1 WHERE _id IN (26, 185, 53, 188, 190, 118, 191);
UPDATE singlemenu SET is_piquancy = 1 WHERE _id IN (187);
UPDATE singlemenu SET is_sweet = 1 WHERE _id IN (193, 186, 188, 142, 192);
UPDATE singlemenu SET is_sour = 1 WHERE _id IN (189);
UPDATE singlemenu SET tag_yywc = 1 WHERE _id IN (26, 185, 193, 187, 53, 188, 189, 118);
UPDATE singlemenu SET tag_xxxwc = 1 WHERE _id IN (95, 190, 142, 192);
UPDATE singlemenu SET tag_zwwc = 1 WHERE _id IN (26, 185, 71, 160, 184, 186, 187, 53, 118, 191);
UPDATE singlemenu SET tag_jkxy = 1 WHERE _id IN (193, 188, 190);

-- Categories of the dish grid (SingleGridActivity).
UPDATE singlemenu SET category_jkss = 1 WHERE _id IN (26, 185, 193);
UPDATE singlemenu SET category_yyzl = 1 WHERE _id IN (53, 188);
UPDATE singlemenu SET category_sfxc = 1 WHERE _id IN (95, 184, 186);
UPDATE singlemenu SET category_dffw = 1 WHERE _id IN (185, 187, 190);
UPDATE singlemenu SET category_zbys = 1 WHERE _id IN (53, 160, 191);
UPDATE singlemenu SET category_fsjy = 1 WHERE _id IN (71, 189);
UPDATE singlemenu SET category_whss = 1 WHERE _id IN (118, 142, 192);

INSERT INTO groupmenu (_id, name, groupmainpic, material, step, steppicname, singlemainpicname, panpicname, recommendpan) VALUES
(1, '开卷有益', 'group20002a1',
 '豆皮 2张、肉末 100g&西芹 50g、玉米粒 30g、青豆 30g、金针菇 50g、白菜 4片、韭菜 4根&调料1：生抽、淀粉；调料2：蚝油、水淀粉',
 '材料洗净，肉末腌制15分钟，与蔬菜拌匀后用豆皮卷好，放蒸滤锅蒸25分钟。&1升钢锅调汁勾芡淋在卷上。',
 'kjyy02/kjyy03', 'kjyy01', 'pan03', '蒸滤锅'),
(2, '白灼菜心', 'group20002a1',
 '菜心 300g&蒜末 10g&生抽 15ml、油 5ml',
 '1升钢锅烧开水，菜心烫1分钟捞出装盘。&淋上生抽，浇热油和蒜末。',
 'bzcx02/0', 'bzcx01', 'pan02', '1升钢锅'),
(3, '冬瓜排骨汤', 'group20002a1',
 '排骨 300g&冬瓜 400g&姜 3片、盐 3g',
 '排骨焯水洗净。&3升钢锅加水放排骨和姜片，小火煲40分钟，下冬瓜再煲15分钟，加盐。',
 'dgpgt02/dgpgt03', 'dgpgt01', 'pan01', '3升钢锅'),
(4, '红烧鸡翅', 'group20003a1',
 '鸡中翅 8个&姜 3片、葱 2段&生抽 20ml、老抽 5ml、冰糖 10g',
 '鸡翅两面划刀，焯水沥干。&煎锅煎至两面金黄，加调料和半碗水，小火焖15分钟收汁。',
 'hsjc02/hsjc03', 'hsjc01', 'pan04', '26cm煎锅'),
(5, '蒜蓉西兰花', 'group20003a1',
 '西兰花 300g&蒜末 15g&盐 2g',
 '西兰花切小朵，焯水1分钟。&煎锅炒香蒜末，下西兰花和盐翻炒均匀。',
 'srxlh02/srxlh03', 'srxlh01', 'pan04', '26cm煎锅'),
(6, '紫菜蛋花汤', 'group20003a1',
 '紫菜 10g&鸡蛋 1个&盐 2g、香油 3ml',
 '1升钢锅烧开水，放入紫菜。&淋入打散的鸡蛋，加盐和香油。',
 'zcdht02/zcdht03', 'zcdht01', 'pan02', '1升钢锅'),
(7, '凉拌黄瓜', 'group20024a1',
 '黄瓜 2根&蒜末 10g&醋 15ml、生抽 10ml、香油 3ml',
 '黄瓜拍碎切段。&加蒜末和调料拌匀，冷藏10分钟。',
 'lbhg02/lbhg03', 'lbhg01', '', ''),
(8, '香煎三文鱼', 'group20024a1',
 '三文鱼 300g&柠檬 半个&盐 2g、黑胡椒 1g',
 '三文鱼用盐和黑胡椒腌10分钟。&煎锅中火每面煎3分钟，挤上柠檬汁。',
 'xjswy02/xjswy03', 'xjswy01', 'pan04', '26cm煎锅'),
(9, '番茄牛腩', 'group20024a1',
 '牛腩 500g&番茄 3个、洋葱 半个&盐 4g、番茄酱 20g',
 '牛腩切块焯水。&3升钢锅炒软番茄和洋葱，下牛腩加水小火炖60分钟，加盐调味。',
 'fqnn02/fqnn03', 'fqnn01', 'pan01', '3升钢锅');

-- What a group shares: its cookware picture, time, heat and tips.
UPDATE groupmenu SET grouppanpicname = 'group20002b1', cookingtime = 60, cookingtimecategory = 3, heat = 680,
    healthytips = '一荤一素一汤，适合三口之家的晚餐。', singlecountcategory = 3, categoryjkss = 1
    WHERE groupmainpic = 'group20002a1';
UPDATE groupmenu SET grouppanpicname = 'group20003b1', cookingtime = 30, cookingtimecategory = 2, heat = 720,
    healthytips = '鸡翅配西兰花，再来一碗清淡的汤。', singlecountcategory = 3, categoryyyzl = 1
    WHERE groupmainpic = 'group20003a1';
UPDATE groupmenu SET grouppanpicname = 'group20024b1', cookingtime = 75, cookingtimecategory = 3, heat = 880,
    healthytips = '菜量充足，适合周末招待朋友。', singlecountcategory = 3, categoryfsjy = 1
    WHERE groupmainpic = 'group20024a1';

-- People and scene (GroupActivity), on the first row of each group.
UPDATE groupmenu SET tag_skzj = 1, tag_zwwc = 1 WHERE _id = 1;
UPDATE groupmenu SET tag_ersj = 1, tag_skzj = 1, tag_yywc = 1, tag_zwwc = 1 WHERE _id = 4;
UPDATE groupmenu SET tag_ffjy = 1, tag_pyhj = 1, tag_zwwc = 1, tag_zmjx = 1 WHERE _id = 7;
