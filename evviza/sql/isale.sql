-- The point-of-sale front's database: schema, views and the demo data set.
-- Load it into an empty database created with CHARACTER SET utf8mb4 (see README.md).

CREATE TABLE units (
  code VARCHAR(20) PRIMARY KEY,
  name VARCHAR(50) NOT NULL UNIQUE,
  headquarters TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE users (
  userID VARCHAR(30) PRIMARY KEY,
  userName VARCHAR(30) NOT NULL UNIQUE,
  password VARCHAR(50),
  branchIn VARCHAR(20)
);

-- a right by name, or a panel as plugin/panel/add or plugin/panel/browse
CREATE TABLE user_rights (
  userID VARCHAR(30) NOT NULL,
  rightName VARCHAR(100) NOT NULL,
  PRIMARY KEY (userID, rightName)
);

-- clientID is the unit code, "-" and the salesperson's code
CREATE TABLE staff (
  clientID VARCHAR(40) PRIMARY KEY,
  clientName VARCHAR(50) NOT NULL
);

CREATE TABLE warehouses (
  id INT AUTO_INCREMENT PRIMARY KEY,
  warehouseName VARCHAR(50) NOT NULL UNIQUE
);

-- attribute1 is the colour, attribute2 the size; rates are fractions (0.9 for 90%)
CREATE TABLE products (
  productID VARCHAR(30) PRIMARY KEY,
  productModelID VARCHAR(30) NOT NULL,
  productName VARCHAR(100) NOT NULL,
  barCode VARCHAR(30) UNIQUE,
  attribute1 VARCHAR(30),
  attribute2 VARCHAR(30),
  productPrice DOUBLE,
  retailPrice DOUBLE,
  retailDiscount DOUBLE,
  costPrice DOUBLE,
  hasMemberDiscount TINYINT(1)
);

CREATE TABLE stock (
  id INT AUTO_INCREMENT PRIMARY KEY,
  productID VARCHAR(30) NOT NULL,
  branchID VARCHAR(20),
  warehouse VARCHAR(50),
  amountInstock INT NOT NULL DEFAULT 0,
  UNIQUE (productID, branchID, warehouse)
);

CREATE TABLE members (
  clientID VARCHAR(30) PRIMARY KEY,
  cardNumber VARCHAR(30) UNIQUE,
  clientName VARCHAR(50) NOT NULL,
  cellNumber VARCHAR(30),
  phoneNumber VARCHAR(30),
  createdTime DATETIME,
  memberPassword VARCHAR(30),
  discountRate DOUBLE,
  availablePoints DOUBLE,
  balance DOUBLE,
  validDate DATE
);

CREATE TABLE retail_orders (
  orderNumber VARCHAR(40) PRIMARY KEY,
  orderDate DATE NOT NULL,
  businessType VARCHAR(30),
  statusE VARCHAR(20),
  branchID VARCHAR(20),
  warehouse VARCHAR(50),
  creator VARCHAR(30),
  handlePerson VARCHAR(50),
  partnerID VARCHAR(30),
  partnerName VARCHAR(100),
  paid DOUBLE,
  amount DOUBLE,
  paymentMethod VARCHAR(20),
  integerField2 INT,
  changeAmount DOUBLE,
  paymentAmount DOUBLE,
  discountRate DOUBLE,
  discountAmount DOUBLE,
  vipCardNumber VARCHAR(30)
);

CREATE TABLE retail_order_items (
  itemID INT AUTO_INCREMENT PRIMARY KEY,
  orderNumber VARCHAR(40) NOT NULL,
  productID VARCHAR(30),
  productModelID VARCHAR(30),
  productName VARCHAR(100),
  barCode VARCHAR(30),
  attribute1 VARCHAR(30),
  attribute2 VARCHAR(30),
  productPrice DOUBLE,
  retailPrice DOUBLE,
  retailDiscount DOUBLE,
  costPrice DOUBLE,
  amountInstock INT,
  hasMemberDiscount TINYINT(1),
  amount INT,
  unitPrice DOUBLE,
  unitDiscount DOUBLE,
  memberDiscountRate DOUBLE,
  memberPrice DOUBLE,
  subTotal DOUBLE,
  orderTotal DOUBLE,
  branchID VARCHAR(20),
  warehouse VARCHAR(50),
  stationNumber VARCHAR(30),
  discountItems VARCHAR(50),
  integerField1 INT
);

CREATE TABLE payment_records (
  id INT AUTO_INCREMENT PRIMARY KEY,
  orderNumber VARCHAR(40) NOT NULL,
  orderDate DATE NOT NULL,
  branchID VARCHAR(20),
  businessType VARCHAR(30),
  paymentMethod VARCHAR(20),
  paymentAmount DOUBLE
);

-- named settings such as digitSetup (decimals of amounts)
CREATE TABLE combox_values (
  name VARCHAR(50) PRIMARY KEY,
  value VARCHAR(100)
);

-- layouts (XML) and settings read by id
CREATE TABLE config_resources (
  id VARCHAR(100) PRIMARY KEY,
  content MEDIUMTEXT
);

CREATE VIEW product_data_view AS
SELECT p.productID AS rowID, p.productID, p.productModelID, p.productName, p.barCode, p.attribute1,
       p.attribute2, p.productPrice, p.retailPrice, p.retailDiscount, p.costPrice, p.hasMemberDiscount,
       (SELECT CAST(SUM(s.amountInstock) AS SIGNED) FROM stock s WHERE s.productID = p.productID) AS amountInstock
FROM products p;

CREATE VIEW product_model_view AS
SELECT p.productModelID AS rowID, NULL AS productID, p.productModelID, MIN(p.productName) AS productName,
       NULL AS barCode, NULL AS attribute1, NULL AS attribute2, MAX(p.productPrice) AS productPrice,
       MAX(p.retailPrice) AS retailPrice, MAX(p.retailDiscount) AS retailDiscount, MAX(p.costPrice) AS costPrice,
       MIN(p.hasMemberDiscount) AS hasMemberDiscount,
       (SELECT CAST(SUM(s.amountInstock) AS SIGNED) FROM stock s JOIN products q ON q.productID = s.productID
        WHERE q.productModelID = p.productModelID) AS amountInstock
FROM products p GROUP BY p.productModelID;

CREATE VIEW product_stock_view AS
SELECT s.id AS rowID, p.productID, p.productModelID, p.productName, p.barCode, p.attribute1, p.attribute2,
       p.productPrice, p.retailPrice, p.retailDiscount, p.costPrice, p.hasMemberDiscount,
       s.amountInstock, s.branchID, s.warehouse
FROM stock s JOIN products p ON p.productID = s.productID;

CREATE VIEW retail_order_view_item AS
SELECT i.itemID AS rowID, i.*, o.orderDate, o.statusE, o.paymentMethod
FROM retail_order_items i JOIN retail_orders o ON o.orderNumber = i.orderNumber;

-- The demo data set

INSERT INTO units VALUES ('ZD', '总店', 1), ('FD', '一分店', 0);

INSERT INTO users VALUES
  ('管理员', 'admin', 'admin', NULL),
  ('C001', 'cashier', '1234', 'ZD'),
  ('C002', 'fdclerk', '1234', 'FD');

INSERT INTO user_rights (userID, rightName) VALUES
  ('管理员', '销售业务/前台零售/add'), ('管理员', '库存管理/库存管理/browse'), ('管理员', '财务管理/销售日报/browse'),
  ('管理员', '看成本价'), ('管理员', '允许修改单价'), ('管理员', '允许负库存销售'), ('管理员', '修改单据日期'),
  ('管理员', '快捷键打开钱箱'), ('管理员', 'Excel导出'), ('管理员', '打印功能权限'), ('管理员', '浏览其它店库存'),
  ('C001', '销售业务/前台零售/add'), ('C001', '库存管理/库存管理/browse'), ('C001', '快捷键打开钱箱'),
  ('C002', '库存管理/库存管理/browse');

INSERT INTO staff VALUES ('ZD-01', '王小明'), ('ZD-02', '李丽'), ('FD-01', '赵强');

INSERT INTO warehouses (warehouseName) VALUES ('主仓库'), ('二号仓库');

INSERT INTO products VALUES
  ('P1001', 'M100', 'T恤', '6901001', '红', 'M', 100, 90, 0.9, 40, 1),
  ('P1002', 'M100', 'T恤', '6901002', '红', 'L', 100, 90, 0.9, 40, 1),
  ('P1003', 'M100', 'T恤', '6901003', '蓝', 'M', 100, 90, 0.9, 40, 1),
  ('P2001', 'M200', '牛仔裤', '6902001', '黑', '30', 200, 200, 1, 80, 0),
  ('P2002', 'M200', '牛仔裤', '6902002', '黑', '32', 200, 200, 1, 80, 0),
  ('P3001', 'M300', '外套', '6903001', '灰', 'L', NULL, NULL, NULL, 150, 1),
  ('P4001', 'M400', '袜子', '6904001', '白', '均码', 10, 10, 1, 3, 1);

INSERT INTO stock (productID, branchID, warehouse, amountInstock) VALUES
  ('P1001', 'ZD', '主仓库', 10), ('P1002', 'ZD', '主仓库', 5), ('P1003', 'ZD', '主仓库', 8),
  ('P1003', 'FD', '主仓库', 4), ('P2001', 'ZD', '主仓库', 6), ('P2002', 'ZD', '二号仓库', 3),
  ('P3001', 'ZD', '主仓库', 2), ('P4001', 'ZD', '主仓库', 0);

INSERT INTO members VALUES
  ('V001', '8001', '张三', '13800000001', '021-55500001', '2025-01-01 10:00:00', NULL, 0.9, 120, 500, '2030-12-31'),
  ('V002', '8002', '张三丰', '13800000002', NULL, '2025-02-01 10:00:00', NULL, 0.95, NULL, NULL, '2030-12-31'),
  ('V003', '8003', '李四', '13800000003', NULL, '2024-01-01 10:00:00', NULL, 0.8, 50, 100, '2020-12-31'),
  ('V004', '8004', '王五', '13800000004', NULL, '2025-03-01 10:00:00', '8888', 0.85, 10, 50, '2030-12-31');

INSERT INTO combox_values VALUES ('digitSetup', '2');

INSERT INTO config_resources VALUES
  ('data_prefix', 'FashionRetail'),
  ('FIRST_TITLE', '星河服饰'),
  ('COMPANY_PHONE', '021-55501234'),
  ('COMPANY_ADDRESS', '上海市南京路100号'),
  ('RETAIL_RECEIPT_QUANTITY', '2'),
  ('ReceiptPrint', 'true');

-- The layouts read from the account set (the format is described in the framework stand-in's
-- DynamicPanel and StoreTable)
INSERT INTO config_resources VALUES
('Frame_Table_Resource_ID.xml', '<table>
  <column name="barCode" caption="条码" width="100"/>
  <column name="productName" caption="品名" width="90"/>
  <column name="productModelID" caption="款号" width="70"/>
  <column name="attribute1" caption="颜色" width="50"/>
  <column name="attribute2" caption="尺码" width="50"/>
  <column name="productPrice" caption="定价" width="70" render="currency"/>
  <column name="retailDiscount" caption="折扣" width="60" editable="true" render="percent"/>
  <column name="retailPrice" caption="单价" width="70" editable="true" render="currency"/>
  <column name="amount" caption="数量" width="50" editable="true"/>
  <column name="memberPrice" caption="会员价" width="70" render="currency"/>
  <column name="subTotal" caption="金额" width="80" render="currency"/>
  <column name="discountItems" caption="折扣说明" width="80"/>
</table>'),
('Panel_Product_Table.xml', '<table>
  <column name="productID" caption="商品编码" width="80"/>
  <column name="barCode" caption="条码" width="90"/>
  <column name="productName" caption="品名" width="90"/>
  <column name="attribute1" caption="颜色" width="50"/>
  <column name="attribute2" caption="尺码" width="50"/>
  <column name="productPrice" caption="定价" width="70" render="currency"/>
  <column name="retailPrice" caption="零售价" width="70" render="currency"/>
  <column name="costPrice" caption="成本价" width="70" render="com.webdesk.swing.common.ui.table.render.DoubleCurrencyCellRenderer3"/>
  <column name="amountInstock" caption="库存" width="50"/>
</table>'),
('Panel_RetailOrder_Selection_Table.xml', '<table>
  <column name="orderNumber" caption="单号" width="150"/>
  <column name="partnerName" caption="会员" width="120"/>
  <column name="handlePerson" caption="导购员" width="80"/>
  <column name="warehouse" caption="仓库" width="80"/>
</table>'),
('Panel_Product_Model_Choose_Table.xml', '<table>
  <column name="productModelID" caption="款号" width="80"/>
  <column name="productName" caption="品名" width="110"/>
  <column name="productPrice" caption="定价" width="70" render="currency"/>
  <column name="retailPrice" caption="零售价" width="70" render="currency"/>
  <column name="amountInstock" caption="库存" width="60"/>
</table>'),
('Frame_Stock_Search_Table.xml', '<table>
  <column name="branchID" caption="单位" width="50"/>
  <column name="warehouse" caption="仓库" width="80"/>
  <column name="productModelID" caption="款号" width="70"/>
  <column name="barCode" caption="条码" width="90"/>
  <column name="productName" caption="品名" width="90"/>
  <column name="attribute1" caption="颜色" width="50"/>
  <column name="attribute2" caption="尺码" width="50"/>
  <column name="amountInstock" caption="库存" width="50"/>
  <column name="retailPrice" caption="零售价" width="70" render="currency"/>
  <column name="costPrice" caption="成本价" width="70" render="com.webdesk.swing.common.ui.table.render.DoubleCurrencyCellRenderer3"/>
</table>'),
('ACCOUNTING-DELAY_REPORT_PANEL_RESOURCE_ID', '<panel columns="4">
  <control name="totalSale" caption="销售总额" type="com.evviza.ui.control.UIControlField"/>
  <control name="totalCashSale" caption="现金销售" type="com.evviza.ui.control.UIControlField"/>
  <control name="totalCardSale" caption="刷卡销售" type="com.evviza.ui.control.UIControlField"/>
  <control name="totalMemberSale" caption="储值卡销售" type="com.evviza.ui.control.UIControlField"/>
  <control name="totalCouponSale" caption="代金券销售" type="com.evviza.ui.control.UIControlField"/>
  <control name="cashReturn" caption="现金退货" type="com.evviza.ui.control.UIControlField"/>
  <control name="totalMemberReturn" caption="储值卡退货" type="com.evviza.ui.control.UIControlField"/>
  <control name="totalCardReturn" caption="刷卡退货" type="com.evviza.ui.control.UIControlField"/>
</panel>'),
('ACCOUNTING-DELAY_REPORT_TABLE_RESOURCE_ID', '<table>
  <column name="orderNumber" caption="单号" width="140"/>
  <column name="barCode" caption="条码" width="90"/>
  <column name="productName" caption="品名" width="90"/>
  <column name="attribute1" caption="颜色" width="50"/>
  <column name="attribute2" caption="尺码" width="50"/>
  <column name="amount" caption="数量" width="50"/>
  <column name="retailPrice" caption="单价" width="70" render="currency"/>
  <column name="subTotal" caption="金额" width="80" render="currency"/>
  <column name="paymentMethod" caption="支付方式" width="70"/>
</table>');
